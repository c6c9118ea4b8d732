/*
 * Edits a review's name and description and posts them to the review edit endpoint. The current
 * values arrive as extras, and a shared TextWatcher updates the save button through isChanged on
 * each edit. Saving posts review_id, name and description, then returns an updated copy of
 * review_info with RESULT_OK and finishes. Back and cancel close the screen without setting a
 * result.
 */
package com.cybezo.review;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;

public class EditReviewActivity extends BaseActionBarActivity {
    private long reviewId;
    private DataTypes.ReviewInfoBundle reviewInfo;
    EditText nameEdit;
    EditText descriptionEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        reviewId = extras.getLong("review_id");
        // review_info may be absent; the fields then start empty and any non-blank name counts as
        // a change.
        reviewInfo = (DataTypes.ReviewInfoBundle) extras.getSerializable("review_info");
        setContentView(R.layout.activity_edit_review);
        nameEdit = (EditText) findViewById(R.id.review_name_input);
        descriptionEdit = (EditText) findViewById(R.id.review_description_input);
        if (reviewInfo != null) {
            nameEdit.setText(reviewInfo.name);
            descriptionEdit.setText(reviewInfo.description);
        }
        // One watcher serves both fields, so an edit in either one recomputes the save state.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getActionLayoutManager().setConfirmEnabled(isChanged());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        nameEdit.addTextChangedListener(watcher);
        descriptionEdit.addTextChangedListener(watcher);
    }

    boolean isChanged() {
        // A blank name, or one made only of spaces, never enables saving; the method also returns
        // false while nameEdit is not yet assigned.
        if (nameEdit == null || TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            return false;
        }
        String name = nameEdit.getText().toString().trim();
        String description = descriptionEdit.getText().toString();
        // The name is compared trimmed and the description as typed, with a null original
        // description treated as empty. For example, with original name Plan and no description,
        // editing the name to " Plan " and leaving the description empty trims to Plan and matches
        // empty with empty, so nothing has changed.
        return reviewInfo == null || !name.equals(reviewInfo.name)
                || !description.equals(reviewInfo.description == null ? "" : reviewInfo.description);
    }

    private void saveReview() {
        // Sends the same trimmed name and untrimmed description that isChanged compared.
        final String name = nameEdit.getText().toString().trim();
        final String description = descriptionEdit.getText().toString();
        SystemHelper.hideSoftInput(nameEdit);
        LoadingBuilder.builder().content(getString(R.string.please_wait_with_ending))
                .type(LoadingBuilder.Type.loading).build().show(getSupportFragmentManager());
        NetParams<DataTypes.SimpleResponse> params = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/edit")
                .post().param("review_id", reviewId).param("name", name).param("description", description)
                .responseType(DataTypes.SimpleResponse.class).build();
        NetEngine.request(params).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse result) {
                LoadingBuilder.dismiss(getSupportFragmentManager());
                Intent data = new Intent();
                // A clone with the new values is returned only when the original bundle exists;
                // otherwise the result intent carries no review_info.
                if (reviewInfo != null) {
                    DataTypes.ReviewInfoBundle edited = reviewInfo.clone();
                    edited.name = name;
                    edited.description = description;
                    data.putExtra("review_info", edited);
                }
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailure(Exception exception) {
                canHandle(exception);
            }
        });
    }

    @Override
    public boolean initActionBar() {
        ActionLayoutManager manager = getActionLayoutManager();
        manager.applyParams(ActionLayoutManager.Params.builder()
                .title(getString(R.string.edit_review_title))
                .backText(getString(R.string.cancel))
                .backClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .rightConfirmText(getString(R.string.save))
                .rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveReview();
                    }
                }).build());
        // Sets the starting save state, which stays disabled until the text differs from the
        // loaded values.
        manager.setConfirmEnabled(isChanged());
        return true;
    }

    @Override
    public void finish() {
        // The slide-down transition runs after every finish, including the one after a save.
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    @Override
    public String getPageName() {
        return EditReviewActivity.class.getSimpleName();
    }
}
