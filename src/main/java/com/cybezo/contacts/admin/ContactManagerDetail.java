package com.cybezo.contacts.admin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybezo.api.UserApi;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.contacts.detail.ContactDetailActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.ContactService;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class ContactManagerDetail extends ContactDetailActivity {

  private boolean contactChanged = false;
  private boolean userDeleted = false;

  @Override
  protected void initLayout() {
    setContentView(R.layout.main_manager_contact_detail);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((TextView) findViewById(R.id.delete_user_from_company_tip)).setText(R.string.delete_user_from_company);
    if (SettingProvider.getContact(this) == null) {
      finish();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 25 && resultCode == RESULT_OK) {
      finishAfterDelete();
    }
  }


  @Override
  public void finish() {
    if (contactChanged || userDeleted) {
      Intent i = new Intent();
      if (contactChanged) {
        i.putExtra("contact_changed", contactChanged);
      }
      if (userDeleted) {
        i.putExtra("deleted_contact", getContact());
        UserDetail detail = getUserDetail();
        if (detail != null) i.putExtra("user_detail", detail);
      }
      setResult(RESULT_OK, i);
    }
    super.finish();
  }

  public void finishAfterDelete() {
    userDeleted = true;
    finish();
  }

  private void deleteContact(final long userId) {
    if (LoadingBuilder.isShown(getSupportFragmentManager())) {
      return;
    }
    TaskBuilder.getExecuter().submit(new DeleteContactTask().setParamTyped(new ProcessParam("user_id", userId)));
    LoadingBuilder.builder().content(getString(R.string.deleting)).build().show(getSupportFragmentManager());
  }

  private void showDeleteError(String result) {
    DialogBuilder.builder()
            .setTitle(getString(R.string.tips))
            .setOkText(getString(R.string.ok))
            .setActionButtonClick(new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                  finishAfterDelete();
                }
                dialog.dismiss();
              }
            })
            .setType(DialogBuilder.ALERT_TYPE.ERROR)
            .setContentHolder(new DialogContent.TextTips(getContext()).setText(result))
            .setCancelAble(false)
            .build().show(asBaseActivity().getSupportFragmentManager(), "alreadyDelete");
  }


  @Override
  public void onContactLoaded(final Contact contact) {
    super.onContactLoaded(contact);
    UserDetail detail = getUserDetail();
    if (detail != null && detail.isDelete_allowed()) {
      findViewById(R.id.layaout_delete).setVisibility(View.VISIBLE);
      View lin_delete = findViewById(R.id.lin_delete);
      lin_delete.setVisibility(View.VISIBLE);
      lin_delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          //未激活用户
          if (!contact.is_active()) {
            deleteContact(contact.getItemId());
          } else {
            BottomSlidingNewDialog bottomSlidingNewDialog = new SlidingMenuFactory(getContext()).createContactDeleteDialog(contact);
            bottomSlidingNewDialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
              @Override
              public void onConfirmClicked(View v) {
                deleteContact(contact.getId());
              }
            });
            bottomSlidingNewDialog.show(asBaseActivity(), "admin_delete");
          }
        }
      });
    }
  }

  class DeleteContactTask extends BaseProcessable {
    long userId;

    @Override
    protected Object process(ProcessParam param) {
      userId = (Long) param.get("user_id");
      try {
        DataTypes.SimpleResponse response = (DataTypes.SimpleResponse) NetEngine.request(UserApi.deleteUsers(new long[]{userId})).fetch();
        if (response.success) {
          ContactService.getInstance(ContactManagerDetail.this).deleteContacts(userId);
          return true;
        }
      } catch (Exception e) {
        if (ExpectedExceptionHandler.getNetExceptionType(e) == NetworkException.NetExcep.user_already_deleted) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              ContactService.getInstance(ContactManagerDetail.this).deleteContacts(userId);
              showDeleteError(e.getMessage());
            }
          });
        } else {
          ContactManagerDetail.this.canHandle(e);
        }
      }
      return false;
    }

    @Override
    protected void onResult(ProcessParam param, final Object result) {
      if (!isFinishing()) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if ((boolean) result) {
              LoadingBuilder.builder().type(LoadingBuilder.Type.success).content(getString(R.string.deleted))
                      .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                          finishAfterDelete();
                        }
                      }).build().show(getSupportFragmentManager());
            } else {
              LoadingBuilder.dismiss(getSupportFragmentManager());
            }
          }
        });
      }
    }
  }
}
