package com.cybezo.base.item;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cybezo.model.department.Department;

public class UserDepartmentItemView  extends AppCompatTextView {

	private String fontPath;

	private static String separator = ">";
	private static String ellipsis = separator + "...";
	private static String ellipsisWithSeparator = separator + "..." + separator;
	
	private boolean pathBuilt;
	private Department department;
	

	public UserDepartmentItemView(Context context) {
		super(context);
	}

	public UserDepartmentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserDepartmentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public void setTypefaceAndSeparator(String fontPath, String separator){
        if(TextUtils.isEmpty(fontPath)) return;
		if(!fontPath.equals(this.fontPath)){
			this.fontPath = fontPath;

			Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
			if (typeface != null) {
				setTypeface(typeface);
			}
		}

		UserDepartmentItemView.separator = separator;
		ellipsis = UserDepartmentItemView.separator + "...";
		ellipsisWithSeparator = UserDepartmentItemView.separator + "..." + UserDepartmentItemView.separator;
		postInvalidate();
	}

	public void setDepartment(Department department) {
		this.department = department;
		pathBuilt = false;
		updateText();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateText();
	}
	
	void updateText(){
		if(pathBuilt)
			return;

		int w = getWidth();
		int h = getHeight();

		if(w > 0 && h > 0){
			pathBuilt = true;

			String[] pathArray = department.getPathArray();
			if (pathArray != null && pathArray.length > 0) {
				String content;
				if (pathArray.length == 1) {
					content = pathArray[0];
				} else {
					content = ellipsizePath(pathArray, getWidth());
				}
				setText(content);
			}
		}
	}

    private float measureTextWidth(String text) {
		return getPaint().measureText(text);
	}

	private String ellipsizePath(String[] path, int width) {
		int len = path.length - 2;
		String first = path[0];
		String last = path[path.length - 1];
		int firstLen = first.length();
		int lastLen = last.length();
		StringBuilder builder = new StringBuilder();

		String result = first
				+ ((len> 0)? ellipsis : "")
				+(len > 0? builder.toString(): "")
				+ separator
				+ last;

		float textWidth;
		//try to shorten
		while ((textWidth = measureTextWidth(result)) > width
				&& (first.length() > 1 || last.length() > 1)) {
			if (first.length() > last.length()) {
				first = first.substring(0, first.length() - 1);
			} else
				last = last.substring(0, last.length() - 1);

			result = first
					+ (first.length() < firstLen ? "..." : "")
					+ ((len > 0) ? ellipsis : "")
					+ builder.toString()
					+ separator
					+ last
					+ (last.length() < lastLen ? "..." : "");
		}

		// middle segments are only added while first and last are shown in full
		for (int i = path.length - 2; len > 0 && first.length() >= firstLen && last.length() >= lastLen && i > 0; i--) {
			String segment = path[i];
			int segmentLen = segment.length();
			String test = first
                    + (i == 1 ? separator : ellipsisWithSeparator)
                    + segment
                    + (builder.length() == 0 ? "" : separator)
                    + builder.toString()
                    + separator
                    + last;
			textWidth = measureTextWidth(test);

			while (textWidth > width) {
				segment = segment.substring(0, segment.length() - 1);
				if (segment.length() <= 0)
					break;
				test = first
						+ (i == 1 ? separator : ellipsisWithSeparator)
						+ segment
						+ (segment.length() < segmentLen ? "..." : "")
						+ (builder.length() == 0 ? "" : separator)
						+ builder.toString()
						+ separator
						+ last;
				textWidth = measureTextWidth(test);
			}

			if (textWidth <= width)
				result = test;

			if (textWidth < width && builder.length() > 0 ){
                builder.insert(0, path[i] + separator);
            } else if(textWidth < width && builder.length() == 0) {
                builder.append(path[i]);
            } else
				return result;
		}

		return result;
	}
	
}
