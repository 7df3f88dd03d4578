/*
 * Holds the fixed option lists for the form as shared static lists of strings. Every list but
 * language starts with "Select", so index 0 is a placeholder and real choices start at index 1.
 * Each is an ArrayList copy of Arrays.asList, so it can be added to or changed, and because the
 * fields are public and static any change is seen by every reader.
 */
package com.lordalix.telemed2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WA_FORM_CONSTANTS
{
    public static List<String> gender = new ArrayList<>(Arrays.asList("Select", "Male", "Female"));
    /**
     * Has one entry and no "Select" placeholder, so index 0 is a real choice.
     */
    public static List<String> language = new ArrayList<>(Arrays.asList("English"));
    public static List<String> bpr_values = new ArrayList<>(Arrays.asList("Select", "Left Hand/Wrist", "Right Hand/Wrist", "Left Arm", "Right Arm", "Neck", "Left Leg", "Right Leg", "Back", "Left Foot/Ankle", "Right Foot/Ankle", "Other"));
    public static List<String> mcr_values = new ArrayList<>(Arrays.asList("Select", "Prescription", "Counter", "Drowsy"));
    public static List<String> mcp_values = new ArrayList<>(Arrays.asList("Select", "Treating Doctor", "Referral Doctor", "RME Doctor", "Consulting Doctor", "Physician Assistant", "Designated Doctor", "Other Doctor"));
    /**
     * The numeric choices are strings: index 3 is "4", so a reader must parse them and handle
     * "Select" and "Other" separately.
     */
    public static List<String> restriction_values = new ArrayList<>(Arrays.asList("Select", "0", "2", "4", "6", "8", "Other"));
    public static List<String> lift_values = new ArrayList<>(Arrays.asList("Select", "May Lift Up to", "May Not Lift", "Other"));
    public static List<String> ormfea_values = new ArrayList<>(Arrays.asList("Select", "No", "Exacerbation", "Aggravation", "Undetermined"));
    public static List<String> special_consultation_values = new ArrayList<>(Arrays.asList("Select", "Consult Only", "Referral & Co-Manage", "Transfer Care"));
    public static List<String> special_physical_medicine_values = new ArrayList<>(Arrays.asList("Select", "Physical Therapy or Rehabilitation", "Physical Reconditioning (Level II)", "Interdisciplinary Rehab Prog (Level III)"));
    public static List<String> maxMedicalImprovement_values = new ArrayList<>(Arrays.asList("Select", "Yes", "No", "Anticipated", "MMI date not determined yet"));
    public static List<String> permanentImpairmentCombo_values = new ArrayList<>(Arrays.asList("Select", "1996 FL Uniform PIR Schedule", "Other"));
    public static List<String> residualClinicaldfCombo_values = new ArrayList<>(Arrays.asList("Select", "Yes", "No", "Undetermined at this time"));

}
