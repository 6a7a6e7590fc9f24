package vng.com.gtsdk.core.view;

/**
 * The SDK's alerts (Utils.showAlert); an action runs when the alert's button is pressed.
 */
public class GTDialog {
    public interface GTDialogAction {
        void handle();
    }
}
