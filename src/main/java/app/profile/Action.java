package app.profile;

public interface Action {
    void run();
}
