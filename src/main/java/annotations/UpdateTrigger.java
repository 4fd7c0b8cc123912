package annotations;

/**
 * When the trigger of a foreign key column checks an update.
 */
public final class UpdateTrigger {

    private UpdateTrigger() {
    }

    /**
     * ENTITY_VALUE_UPDATED is ForeignKey's default.
     */
    public enum TriggerEvent {
        /** Only when the update changes the column's value. */
        ENTITY_VALUE_UPDATED,
        /** On every update of the row. */
        ALWAYS
    }
}
