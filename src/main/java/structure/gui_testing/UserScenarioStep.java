package structure.gui_testing;

/**
 * One step of a user scenario: who acts and what is done. Equality is identity, so two steps with
 * the same texts stay apart as mapping keys and as ids in a saved project.
 */
public class UserScenarioStep {

    private String actor;
    private String step;

    public UserScenarioStep(String actor, String step) {
        this.actor = actor;
        this.step = step;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }
}
