/*
 * Shows the line of text given to the constructor in the text view of the slider layout. The text
 * is kept only in a field, and each call to onCreateView inflates the layout again and sets the
 * text.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One welcome slide of the home screen: a line of text over the page's background.
 */
@SuppressLint("ValidFragment")
public class TextSliderFragment extends Fragment {

    private String text;

    public TextSliderFragment(String text) {
        this.text = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_slider, container, false);
        ((TextView) view.findViewById(R.id.text)).setText(text);
        return view;
    }
}
