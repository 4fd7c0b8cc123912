package app.profile;

public interface ActionListener {
    void perform(Action action);
}
