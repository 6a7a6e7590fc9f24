/*
 * Email registration form that reuses the login listener interface but only ever calls register.
 * The fields are assigned in setupLocalizable, which the click handler depends on. The register
 * action shows the hub, then checks the trimmed email, the password and the confirmation in that
 * order. It stops at the first error, showing an alert and hiding the hub, and otherwise passes
 * the email and password to listener.register.
 */
package vng.com.gtsdk.gtloginkit.ViewController;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.Utils;

public class EmailRegisterViewController extends ViewController {

    private EmailLoginViewController.EmailLoginViewControllerListener listener;

    private EditText txtEmail;
    private EditText txtPass;
    private EditText txtRePass;

    public EmailRegisterViewController(EmailLoginViewController.EmailLoginViewControllerListener listener) {
        super(R.layout.gt_email_register_form);
        allowBackButton = true;
        this.listener = listener;

        // click event
        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back dismisses only this controller rather than calling listener.onCancel.
                GTSDK.shared.dismissController();
            }
        });

        Button btnRegister = view.findViewById(R.id.btnRegister);
        btnRegister.setText(R.string.register);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GTSDK.shared.showHub();

                // The email is trimmed, so stray spaces are not sent to the listener. The password
                // is taken as typed.
                String email = txtEmail.getText().toString().trim();
                String pass = txtPass.getText().toString();

                String err = Utils.checkEmail(email);
                if (err == null) {
                    err = Utils.checkPassword(pass);
                    if (err == null) {
                        // The confirmation is compared only after the password itself passes.
                        err = Utils.confirmPassword(pass, txtRePass.getText().toString());
                    }
                }

                if (err != null) {
                    Utils.showAlert(err);
                    GTSDK.shared.hideHud();
                }
                else
                    listener.register(email, pass);
            }
        });
    }

    //region Utilities

    @Override
    protected void setupLocalizable() {
        txtEmail = view.findViewById(R.id.txtEmail);
        txtEmail.setHint(R.string.enterEmail);

        txtPass = view.findViewById(R.id.txtPassword);
        txtPass.setHint(R.string.enterPassword);

        txtRePass = view.findViewById(R.id.txtRePassword);
        txtRePass.setHint(R.string.reEnterPassword);
    }

    //endregion
}
