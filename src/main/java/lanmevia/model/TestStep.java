package lanmevia.model;

/**
 * One step of a data consistency test: a function doing one action on one entity. Steps keep the
 * identity equals and hashCode of Object, because the R step and the B step of the same cell are
 * different keys for the generators.
 */
public abstract class TestStep {

    private final CrudFunction function;
    private final CrudEntity entity;
    private final CrudAction action;
    /**
     * True for a read that is added only because another entity's modification influences this
     * entity.
     */
    private final boolean invokedByInfluence;

    public TestStep(CrudFunction function, CrudEntity entity, CrudAction action, boolean invokedByInfluence) {
        this.function = function;
        this.entity = entity;
        this.action = action;
        this.invokedByInfluence = invokedByInfluence;
    }

    public CrudFunction getFunction() {
        return function;
    }

    public CrudEntity getEntity() {
        return entity;
    }

    public CrudAction getAction() {
        return action;
    }

    public boolean isInvokedByInfluence() {
        return invokedByInfluence;
    }

    /**
     * @return the mark of the action this step performs, e.g. 'C'
     */
    public abstract Character getType();

    public abstract TestStep copy();

    public abstract TestStep copy(boolean invokedByInfluence);

    /**
     * The text of the step as shown and exported, e.g. "Login - R - User", with " (I)" added for
     * a read invoked by an influence.
     */
    @Override
    public String toString() {
        String text = function.getName() + " - " + getType() + " - " + entity.getName();
        if (invokedByInfluence) {
            text += " (" + CrudAction.getMark(CrudAction.INFLUENCE) + ")";
        }
        return text;
    }
}
