package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.FLObject;
import flipboard.service.ApiProvider;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.Format;
import flipboard.toolbox.rx.SimpleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Signs the user in to the service named by the "service" extra with an account name; on success
 * the user's sections of that service no longer need a login.
 */
public class ServiceLoginActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_login);
        final String service = getIntent().getStringExtra("service");
        ((TextView) findViewById(R.id.title)).setText(Format.format(getString(R.string.sign_in_to_service_format), service));
        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = ((EditText) findViewById(R.id.username)).getText().toString();
                ApiProvider.client().loginService(FlipboardManager.instance.user.uid, service, username)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleSubscriber<FLObject>() {
                            @Override
                            public void onNext(FLObject result) {
                                FlipboardManager.instance.user.signedInServices.add(service);
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
            }
        });
    }
}
