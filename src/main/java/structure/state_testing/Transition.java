/*
 * Holds one state-diagram transition as a trigger text and an expected-result text, set directly
 * or parsed from one string shaped like trigger[result].
 */
package structure.state_testing;

public class Transition {

    private static String DEFAULT_TRIGGER = "";
    private static String DEFAULT_EXPECTED_RESULT = "";

    private String trigger;
    private String expectedResult;

    public Transition() {
        this(DEFAULT_TRIGGER, DEFAULT_EXPECTED_RESULT);
    }

    public Transition(String trigger, String expectedResult) {
        this.trigger = trigger;
        this.expectedResult = expectedResult;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public String getExpectedResult() {
        return expectedResult;
    }

    public void setExpectedResult(String expectedResult) {
        this.expectedResult = expectedResult;
    }

    /**
     * Text before the first '[' becomes the trigger, and text after it up to the first ']' becomes
     * the result, e.g. "coin[unlock]" gives "coin" and "unlock"; input with no '[' throws on
     * tmp[1].
     */
    public void setTransition(String transition) {
        String[] tmp = transition.split("\\[");
        this.setTrigger(tmp[0]);
        tmp = tmp[1].split("\\]", -1);
        this.setExpectedResult(tmp[0]);
    }
}
