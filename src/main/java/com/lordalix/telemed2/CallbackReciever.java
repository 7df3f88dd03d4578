/*
 * A single-method hook that hands an untyped data object to its receiver.
 */
package com.lordalix.telemed2;

public interface CallbackReciever {
    void receiveData(Object data);
}
