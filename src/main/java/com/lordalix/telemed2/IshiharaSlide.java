package com.lordalix.telemed2;

/**
 * The answer for one plate of the Ishihara colour test: status 1 when the patient read it
 * correctly, 0 when not, with the assistant's comments. Saved per visit with the session key.
 */
public class IshiharaSlide {
    public String visit_id;
    public int image_id;
    public Integer status;
    public String comments;
    public String created_by;
    public String sKey;

    public IshiharaSlide(String visit_id, int image_id, Integer status, String comments, String created_by, String sKey) {
        this.visit_id = visit_id;
        this.image_id = image_id;
        this.status = status;
        this.comments = comments;
        this.created_by = created_by;
        this.sKey = sKey;
    }
}
