// View binding of activity_new_input_answer (the new-UI security-answer screen), in the style of generated view binding.
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralavia.periodcalendar.R;
import com.dralavia.periodcalendar.view.CustomRelativeLayout;

public final class InputAnswerBinding {
    public final RelativeLayout root;
    public final CustomRelativeLayout sizeLayout;
    /** The back icon. */
    public final ImageView startIcon;
    public final EditText answerInput;
    /** Clears the answer field. */
    public final ImageView endIcon;
    /** The OK button area: checks the answer. */
    public final RelativeLayout contentRoot;

    private InputAnswerBinding(RelativeLayout root) {
        this.root = root;
        sizeLayout = root.findViewById(R.id.new_answer_size_layout);
        startIcon = root.findViewById(R.id.new_answer_back);
        answerInput = root.findViewById(R.id.new_answer_input);
        endIcon = root.findViewById(R.id.new_answer_clear);
        contentRoot = root.findViewById(R.id.new_answer_ok);
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static InputAnswerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static InputAnswerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_new_input_answer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static InputAnswerBinding bind(View root) {
        return new InputAnswerBinding((RelativeLayout) root);
    }
}
