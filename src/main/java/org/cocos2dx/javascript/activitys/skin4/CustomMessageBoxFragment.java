/*
 * Builds a purchase result dialog. The static factory sets the mode and click listener on a new
 * fragment. onCreateView inflates the message box and shows the success text for Ok or the failure
 * text otherwise. The one button always dismisses the dialog first and then passes the click on to
 * the listener, if one was given.
 */
package org.cocos2dx.javascript.activitys.skin4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dreamcitystory.dreamcitystory.R;

/**
 * The buy result dialog: a message for the mode and a button that runs the listener.
 */
public class CustomMessageBoxFragment extends DialogFragment {

    public enum Mode {
        Ok, FIALED
    }

    /**
     * Any mode other than Ok shows the failure text, including a null mode passed to newInstance.
     */
    private Mode mode = Mode.FIALED;
    private View.OnClickListener listener;

    public static CustomMessageBoxFragment newInstance(Mode mode, View.OnClickListener listener) {
        CustomMessageBoxFragment fragment = new CustomMessageBoxFragment();
        fragment.mode = mode;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms4_message_box, container, false);
        ((TextView) view.findViewById(R.id.message_text)).setText(mode == Mode.Ok ? R.string.pay_ok : R.string.pay_fail);
        view.findViewById(R.id.message_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return view;
    }
}
