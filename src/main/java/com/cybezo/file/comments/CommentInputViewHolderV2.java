/*
 * Drives a comment input bar that switches between a text area and a record button. The
 * constructor finds the views, wires the send, @ and voice-switch buttons, attaches a recording
 * listener to the record button and starts in text mode. Text and recordings reach callers through
 * OperateListener. Mentions are written into the text as bracketed tokens, through the optional
 * AtTextWatcher when one is set, and its ignore-at flag follows the @ button's visibility.
 */
package com.cybezo.file.comments;

import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.User;

import java.util.Collections;
import java.util.List;

public class CommentInputViewHolderV2 {

    /**
     * Callbacks for sending: onSendText gets the text as typed, onSendVoice the recorded file path
     * and duration.
     */
    public interface OperateListener {
        void onSendText(String text);

        void onSendVoice(String recordFilePath, long duration);
    }

    private final EditText editText;
    private final TextView sendButton;
    private final View atButton;
    private final ImageView voiceSwitch;
    private final TextView recordButton;
    private final View textArea;
    private OperateListener operateListener;
    /**
     * Optional mention watcher; setAtTextWatcher keeps at most one registered on editText.
     */
    private AtTextWatcher atTextWatcher;
    /**
     * Current mode; it is written only in setVoiceMode.
     */
    private boolean voiceMode = false;

    public CommentInputViewHolderV2(BaseActivity activity, FragmentManager fragmentManager, View inputLayout) {
        editText = (EditText) inputLayout.findViewById(R.id.comment_input_edit);
        sendButton = (TextView) inputLayout.findViewById(R.id.comment_input_send);
        atButton = inputLayout.findViewById(R.id.comment_input_at);
        voiceSwitch = (ImageView) inputLayout.findViewById(R.id.comment_input_voice_switch);
        recordButton = (TextView) inputLayout.findViewById(R.id.comment_input_record);
        textArea = inputLayout.findViewById(R.id.comment_input_text_area);

        // Starts disabled because the field starts empty; the watcher below keeps it in step with
        // the text.
        sendButton.setEnabled(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text keeps the button disabled, since "  " trims to "".
                sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // Checked again at click time. The text sent is untrimmed, and the field is not
                // cleared here; clearInput does that.
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                if (operateListener != null) {
                    operateListener.onSendText(text);
                }
            }
        });
        atButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves voice mode first so the text field is visible before it takes focus.
                if (voiceMode) {
                    setVoiceMode(false);
                }
                editText.requestFocus();
                AtTextWatcher.insertAtSymbol(editText);
                // After the symbol is inserted, the cursor goes to the end of the text.
                editText.setSelection(editText.getText().length());
            }
        });
        voiceSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVoiceMode(!voiceMode);
            }
        });
        // The instance is not stored: it is given recordButton, and its onRecordFinished forwards
        // the file path and duration to operateListener when one is set.
        new AudioEventTouchListener(activity, fragmentManager, recordButton) {
            @Override
            public void onRecordFinished(String path, long duration) {
                if (operateListener != null) {
                    operateListener.onSendVoice(path, duration);
                }
            }
        };
        // Puts the views in text mode and focuses the field at start-up, matching the false
        // default of voiceMode.
        setVoiceMode(false);
    }

    private void setVoiceMode(boolean voiceMode) {
        this.voiceMode = voiceMode;
        // Exactly one of textArea and recordButton is visible; the switch shows the keyboard icon
        // in voice mode and the voice icon in text mode.
        textArea.setVisibility(voiceMode ? View.GONE : View.VISIBLE);
        recordButton.setVisibility(voiceMode ? View.VISIBLE : View.GONE);
        voiceSwitch.setImageResource(voiceMode ? R.drawable.vector_comment_input_keyboard : R.drawable.vector_comment_input_voice);
        if (voiceMode) {
            SystemHelper.hideSoftInput(editText);
        } else {
            editText.requestFocus();
        }
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public void setAtTextWatcher(AtTextWatcher atTextWatcher) {
        // The old watcher is removed first so two watchers never react to the same edit; passing
        // null only removes.
        if (this.atTextWatcher != null) {
            editText.removeTextChangedListener(this.atTextWatcher);
        }
        this.atTextWatcher = atTextWatcher;
        if (atTextWatcher != null) {
            editText.addTextChangedListener(atTextWatcher);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setAtEnabled(boolean enabled) {
        // Hiding the @ button also tells the watcher to ignore '@', so the two stay in step.
        atButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (atTextWatcher != null) {
            atTextWatcher.setIgnoreAt(!enabled);
        }
    }

    public void hideSoftInput() {
        SystemHelper.hideSoftInput(editText);
        editText.clearFocus();
    }

    public void clearInput() {
        // With a watcher, clearing goes through it, and the ignore flag is then set again from the
        // @ button's visibility. Without one, the text is simply emptied.
        if (atTextWatcher != null) {
            atTextWatcher.clear();
            atTextWatcher.setIgnoreAt(atButton.getVisibility() != View.VISIBLE);
        } else {
            editText.setText("");
        }
    }

    public void insertAtUser(User user, AtTextWatcher watcher) {
        // A null user is ignored.
        if (user == null) {
            return;
        }
        // withFirstAt is true, so the single mention gets its own '@'.
        insertMentions(Collections.singletonList(user), watcher, true);
    }

    public void insertAtUsers(List<? extends User> users, AtTextWatcher watcher) {
        if (users == null || users.isEmpty()) {
            return;
        }
        // withFirstAt is false: the first mention gets no '@', and every later one does.
        insertMentions(users, watcher, false);
    }

    /**
     * Inserts one token per user at the cursor and moves the cursor after the last token. Example:
     * text "hi there", cursor 3, one user with id 5 and name Ann, withFirstAt true: "hi " +
     * "@[5:Ann] " + "there" gives "hi @[5:Ann] there" with the cursor at 12.
     */
    private void insertMentions(List<? extends User> users, AtTextWatcher watcher, boolean withFirstAt) {
        if (voiceMode) {
            setVoiceMode(false);
        }
        String text = editText.getText().toString();
        int index = editText.getSelectionStart();
        // getSelectionStart is -1 without a selection; that index, or one past the end, puts the
        // insertion at the end of the text.
        if (index < 0 || index > text.length()) {
            index = text.length();
        }
        StringBuilder sb = new StringBuilder(text.substring(0, index));
        for (int i = 0; i < users.size(); i++) {
            User user = users.get(i);
            if (i > 0 || withFirstAt) {
                sb.append("@");
            }
            // Departments use their group id with a "g-" prefix, other groups use getId with the
            // same prefix, and plain users have no prefix. A space follows every token.
            if (user instanceof Department) {
                sb.append("[g-").append(((Department) user).getGroup_id()).append(":").append(user.getName()).append("]");
            } else if (user.is_group()) {
                sb.append("[g-").append(user.getId()).append(":").append(user.getName()).append("]");
            } else {
                sb.append("[").append(user.getId()).append(":").append(user.getName()).append("]");
            }
            sb.append(" ");
        }
        // Taken before the rest of the old text is appended, so the cursor lands right after the
        // inserted tokens.
        int cursor = sb.length();
        if (index < text.length()) {
            sb.append(text.substring(index));
        }
        AtTextWatcher target = watcher != null ? watcher : atTextWatcher;
        if (target != null) {
            boolean ignoreAt = atButton.getVisibility() != View.VISIBLE;
            // The ignore flag is forced on while the text is replaced. Afterwards it is set from
            // the @ button's visibility rather than restored to its earlier value.
            target.setIgnoreAt(true);
            target.setText(sb.toString());
            target.setIgnoreAt(ignoreAt);
        } else {
            editText.setText(sb.toString());
        }
        editText.requestFocus();
        // Clamped so setSelection never gets an index past the text actually in the field.
        editText.setSelection(Math.min(cursor, editText.getText().length()));
        SystemHelper.showSoftInput(editText);
    }
}
