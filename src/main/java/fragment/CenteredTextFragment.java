/*
 * Builds a fragment around one string: createFor stores the text in the argument bundle,
 * onCreateView inflates the layout, and onViewCreated reads the text back into the TextView.
 */
package fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.R;

/**
 * Framework fragment that shows one text in the middle of its view (fragment_centered_text).
 */
public class CenteredTextFragment extends Fragment {

    private static final String EXTRA_TEXT = "text";

    /**
     * Use this rather than the constructor, because onViewCreated reads the text only from
     * getArguments, and a fragment made without it has no arguments to read.
     */
    public static CenteredTextFragment createFor(String text) {
        CenteredTextFragment fragment = new CenteredTextFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_centered_text, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv_text = (TextView) view.findViewById(R.id.tv_centered_text);
        tv_text.setText(getArguments().getString(EXTRA_TEXT));
    }
}
