/*
 * String targets for profile and list screens; some values differ from their constant names, as
 * NEW_STUDENT holds studentList.
 */
package ir.oblenix.gardeshgaryar.enums;

public class TargetType {
    public static final String PROFILE = "profile";
    public static final String QUESTION_LIST = "questionList";
    public static final String NEW_STUDENT = "studentList";
    public static final String NEW_ADVISER = "adviserList";
    public static final String REPORT_LIST = "reportList";
}
