/*
 * Activity with one clock-out button: it unsubscribes from the "providers" messaging topic, blanks
 * the session's key, token, email and password on the shared DataModel instance, and opens Login.
 */
package com.lordalix.telemed2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;

public class FireBaseInitialization extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_base_initialization);

        Button btnClockOut = findViewById(R.id.btnClockOut);

        btnClockOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //code to clock-out
                Log.d("Clock Out: ", "Now");

                FirebaseMessaging.getInstance().unsubscribeFromTopic("providers");
                // Blanking these fields leaves none of this session's credentials on the shared
                // instance.
                DataModel.sharedInstance().key = "";
                DataModel.sharedInstance().firebaseAuthenticationToken = "";
                DataModel.sharedInstance().email = "";
                DataModel.sharedInstance().password = "";

                Intent i = new Intent(FireBaseInitialization.this, Login.class);
                // If Login is already in the task, the activities above it are finished and it is
                // brought to the front, so back does not return here.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }
}
