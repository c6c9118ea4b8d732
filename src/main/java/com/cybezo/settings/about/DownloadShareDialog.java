package com.cybezo.settings.about;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cybezo.CustomizedInfo;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.msg.R;
import com.cybezo.service.security.lock.LockManager;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadShareDialog extends OptionDialog {
    private LayoutInflater inflater;
    String downloadUrl;
    private BasePageInterface pageInterface;

    public DownloadShareDialog(Context context) {
        super(context);
    }

    public void setImpl(BasePageInterface pageInterface) {
        this.pageInterface = pageInterface;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    private void shareTo(String network, String message) {
        Context context = getContext();
        String appName = getString(R.string.app_name);
        ThirdPartyRedirect.CybezoShareCallback callback = new ThirdPartyRedirect.CybezoShareCallback(getContext(), network) {
            @Override
            public void onError(int i) {
                // codes 4 and 2 are reported to the user as a failed send
                if (i == 4 || i == 2) {
                    MessageToast.showText(DownloadShareDialog.this.getContext(), DownloadShareDialog.this.getString(R.string.send_failed));
                } else {
                    super.onError(i);
                }
            }

            @Override
            public void onSuccess() {
                MessageToast.showText(DownloadShareDialog.this.getContext(), DownloadShareDialog.this.getString(R.string.send_success));
            }
        };

        if (getString(R.string.wechat).equals(network)) {
            LockManager.getInstance().skipNextLock(getActivity().getClass());
            ThirdPartyRedirect.shareAssetToWechat(getContext(), message, getString(R.string.app_download), getString(R.string.share_info_download_format, new Object[]{appName}), callback);
            return;
        }
        if (getString(R.string.QQ).equals(network)) {
            LockManager.getInstance().skipNextLock(getActivity().getClass());
            ThirdPartyRedirect.shareAssetToQQ(context, message, getString(R.string.app_download), getString(R.string.share_info_download_format, new Object[]{appName}), callback);
        } else if (getString(R.string.sms).equals(network)) {
            LockManager.getInstance().skipNextLock(getActivity().getClass());
            ThirdPartyRedirect.sendSms(pageInterface, "", getString(R.string.share_info_download_format, new Object[]{appName}) + message);
        } else if (getString(R.string.copy_url).equals(network)) {
            copyToClipboard(message);
        } else if (getString(R.string.email).equals(network)) {
            LockManager.getInstance().skipNextLock(getActivity().getClass());
            ThirdPartyRedirect.sendEmailWithContent(pageInterface, "", getString(R.string.app_download), getString(R.string.share_info_download_format, new Object[]{appName}) + message);
        } else if (getString(R.string.mailbox).equals(network)) {
            ThirdPartyRedirect.sendEmailWithContent(pageInterface, "", getString(R.string.app_download), getString(R.string.share_info_download_format, new Object[]{appName}) + message);
        } else if (getString(R.string.dingding).equals(network)) {
            ThirdPartyRedirect.shareAssetToDingDing(context, message, getString(R.string.app_download), getString(R.string.share_info_download_format, new Object[]{appName}), callback);
        }
    }

    protected void copyToClipboard(String message) {
        ThirdPartyRedirect.copyToClipboard(getContext(), message);
        MessageToast.showText(getContext(), getString(R.string.invite_link_cppy_to_clipboard));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        setFullScreenWidth(true);
        setContentGravity(Gravity.BOTTOM);
        setContentMargins(0, 0, 0, 0);
        setDragEnabled(true);
        setDragOverDistance(getResources().getDimensionPixelOffset(R.dimen.option_dialog_drag_over_distance));
        this.inflater = inflater;
        return createShareView();
    }

    protected View createShareView() {
        View gvShare = inflater.inflate(R.layout.invite_chooser, null);
        GridView gridView = (GridView) gvShare.findViewById(R.id.grid_share_file);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String network = ((TextView) view.findViewById(R.id.shareText)).getText().toString();
                shareTo(network, downloadUrl);
                dismiss();
            }
        });
        Button btnShareCancle = (Button) gvShare.findViewById(R.id.grid_share_cancel);
        btnShareCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        SimpleAdapter adp = new SimpleAdapter(getContext(), buildShareItems(), R.layout.share_gridview_item,
                new String[]{"ItemImage", "ItemText"}, new int[]{R.id.share_image, R.id.shareText}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
                View view = super.getView(position, convertView, parent);
                ImageView imageView = (ImageView) view.findViewById(R.id.share_image);
                ViewUtils.setImageTintFromResource(imageView, (Integer) item.get("ItemImage"), (Integer) item.get("Color"));
                return view;
            }
        };
        gridView.setAdapter(adp);
        return gvShare;
    }

    protected ArrayList<HashMap<String, Object>> buildShareItems() {
        ArrayList<HashMap<String, Object>> listShareItems = new ArrayList<HashMap<String, Object>>();
        if (CustomizedInfo.isWechatShareEnabled()) {
            HashMap<String, Object> map_wechat = new HashMap<String, Object>();
            map_wechat.put("ItemImage", R.drawable.send_wx);
            map_wechat.put("Color", R.color.color_send_wx);
            map_wechat.put("ItemText", getString(R.string.wechat));
            listShareItems.add(map_wechat);
        }

        if (CustomizedInfo.isQqShareEnabled()) {
            HashMap<String, Object> map_QQ = new HashMap<String, Object>();
            map_QQ.put("ItemImage", R.drawable.send_qq);
            map_QQ.put("Color", R.color.color_send_qq);
            map_QQ.put("ItemText", getString(R.string.QQ));
            listShareItems.add(map_QQ);
        }

        if (CustomizedInfo.isDingdingShareEnabled()) {
            HashMap<String, Object> map_ding_ding = new HashMap<String, Object>();
            map_ding_ding.put("ItemImage", R.drawable.send_dingding);
            map_ding_ding.put("Color", R.color.color_send_dingding);
            map_ding_ding.put("ItemText", getContext().getString(R.string.dingding));
            listShareItems.add(map_ding_ding);
        }

        HashMap<String, Object> map_copy = new HashMap<String, Object>();
        map_copy.put("ItemImage", R.drawable.share_copy);
        map_copy.put("Color", R.color.color_share_copy);
        map_copy.put("ItemText", getContext().getString(R.string.copy_url));
        listShareItems.add(map_copy);

        HashMap<String, Object> map_sms = new HashMap<String, Object>();
        map_sms.put("ItemImage", R.drawable.send_sms);
        map_sms.put("Color", R.color.color_send_sms);
        map_sms.put("ItemText", getString(R.string.sms));
        listShareItems.add(map_sms);

        HashMap<String, Object> map_email = new HashMap<String, Object>();
        map_email.put("ItemImage", R.drawable.send_email);
        map_email.put("Color", R.color.color_send_email);
        map_email.put("ItemText", getString(R.string.email));
        listShareItems.add(map_email);
        return listShareItems;
    }
}
