package flipboard.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.model.FLObject;
import flipboard.model.FlapObjectResult;
import flipboard.service.ApiProvider;
import flipboard.service.DialogUtil;
import flipboard.toolbox.rx.SimpleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Writes a status and posts it to the service named by the "service" argument (default
 * "flipboard"); the screen closes once it is posted.
 */
public class ComposeFragment extends Fragment {

    private EditText text;
    private boolean sent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.compose_fragment, container, false);
        text = (EditText) view.findViewById(R.id.compose_text);
        if (savedInstanceState == null && getArguments() != null) {
            text.setText(getArguments().getString("text"));
        }
        return view;
    }

    public boolean hasUnsavedChanges() {
        return !sent && text != null && text.getText().toString().trim().length() > 0;
    }

    public void send() {
        String status = text.getText().toString().trim();
        if (status.isEmpty()) {
            return;
        }
        Bundle args = getArguments();
        String service = args != null && args.getString("service") != null ? args.getString("service") : "flipboard";
        final FlipboardActivity activity = (FlipboardActivity) getActivity();
        ApiProvider.client().compose(service, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<FlapObjectResult<FLObject>>() {
                    @Override
                    public void onNext(FlapObjectResult<FLObject> result) {
                        if (result.success) {
                            sent = true;
                            activity.finish();
                        } else {
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.showAlert(activity, activity.getString(R.string.compose_error_title), activity.getString(R.string.reply_to_error_generic), false);
                    }
                });
    }
}
