package smapps;

/**
 * Stand-in for the ad SDK's listener (the SDK can't be had): what a canvas that shows ads is told.
 */
public interface AdListener {
    void advanceState(int action);

    void refresh();
}
