package com.lordalix.telemed2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Option lists for the Texas form's spinners, each starting with the "Select" placeholder. The
 * chosen text is what the form saves, and a saved value is found again with indexOf, so entries
 * must stay spelled as stored. return_to_work: 1 return date, 2 with restrictions, 3 prevented.
 */
public class TEXAS_FORM_CONSTANTS
{
    public static List<String> return_to_work = new ArrayList<>(Arrays.asList("Select", "Return to work", "With restrictions", "Prevented"));
    public static List<String> bpr_values = new ArrayList<>(Arrays.asList("Select", "Left Hand/Wrist", "Right Hand/Wrist", "Left Arm", "Right Arm", "Neck", "Left Leg", "Right Leg", "Back", "Left Foot/Ankle", "Right Foot/Ankle", "Other"));
    public static List<String> mcr_values = new ArrayList<>(Arrays.asList("Select", "Prescription", "Counter", "Drowsy"));
    public static List<String> restriction_values = new ArrayList<>(Arrays.asList("Select", "0", "2", "4", "6", "8", "Other"));
    public static List<String> lift_values = new ArrayList<>(Arrays.asList("Select", "May Lift Up to", "May Not Lift", "Other"));
}
