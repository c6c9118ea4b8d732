package com.cybezo.register;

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
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.msg.R;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class InviteLinkChooserDialog extends OptionDialog {
    OnChooseItemClickListener itemClickListener;

    public void setOnChooseItemClickListener(OnChooseItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public InviteLinkChooserDialog(Context context) {
        super(context);
    }

    private LayoutInflater layoutInflater;

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup container) {
        setOutsideCancelable(true);
        setContentGravity(Gravity.BOTTOM);
        setContentMargins(0, 0, 0, 0);
        setDragEnabled(true);
        setDragOverDistance(getResources().getDimensionPixelOffset(R.dimen.option_dialog_drag_over_distance));
        this.layoutInflater = layoutInflater;
        return createContentView();
    }

    protected View createContentView() {
        View contentView = layoutInflater.inflate(R.layout.invite_chooser, null);
        GridView gridview = (GridView) contentView.findViewById(R.id.grid_share_file);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String data = ((TextView) v.findViewById(R.id.shareText)).getText().toString();
                itemClickListener.onChoose(data);
                dismiss();
            }
        });
        Button button = (Button) contentView.findViewById(R.id.grid_share_cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        SimpleAdapter adapter = new SimpleAdapter(getContext(),
                createItems(),//数据源
                R.layout.share_gridview_item,//显示布局
                new String[]{"ItemImage", "ItemText"},
                new int[]{R.id.share_image, R.id.shareText}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
                View view = super.getView(position, convertView, parent);
                ViewUtils.setImageTintFromResource((ImageView) view.findViewById(R.id.share_image), (Integer) map.get("ItemImage"), (Integer) map.get("Color"));
                return view;
            }
        };
        gridview.setAdapter(adapter);
        return contentView;
    }

    protected ArrayList<HashMap<String, Object>> createItems() {
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<>();
        if (CustomizedInfo.isDingdingShareEnabled()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemImage", R.drawable.send_wx);
            map.put("Color", R.color.color_send_wx);
            map.put("ItemText", getString(R.string.wechat));
            lstImageItem.add(map);
        }
        if (CustomizedInfo.isQqShareEnabled()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemImage", R.drawable.send_qq);
            map.put("Color", R.color.color_send_qq);
            map.put("ItemText", getString(R.string.QQ));
            lstImageItem.add(map);
        }
        if (CustomizedInfo.isWechatShareEnabled()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemImage", R.drawable.send_dingding);
            map.put("Color", R.color.color_send_dingding);
            map.put("ItemText", getContext().getString(R.string.dingding));
            lstImageItem.add(map);
        }
        {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemImage", R.drawable.share_copy);
            map.put("Color", R.color.color_share_copy);
            map.put("ItemText", getContext().getString(R.string.copy_url));
            lstImageItem.add(map);
        }
        {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemImage", R.drawable.send_sms);
            map.put("Color", R.color.color_send_sms);
            map.put("ItemText", getString(R.string.sms));
            lstImageItem.add(map);
        }
        {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemImage", R.drawable.send_email);
            map.put("Color", R.color.color_send_email);
            map.put("ItemText", getString(R.string.email));
            lstImageItem.add(map);
        }

        return lstImageItem;
    }

    public interface OnChooseItemClickListener {
        void onChoose(String text);
    }
}
