/*
 * A centred text cell showing one stamp's hour and minute, coloured by StampsLineView from the
 * stamp's tag.
 */
package com.renvalor.hruilib.apps.views;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.renvalor.hrinterfaces.customtypes.IHRSpecializedTime;
import com.renvalor.hrinterfaces.customtypes.IHRTaggedStamp;
import com.renvalor.hruilib.R;

import java.util.Locale;

/**
 * One stamp of a {@link StampsLineView}: its time, in the colour of its tag.
 */
public class StampLineItemView extends AppCompatTextView
{
	public StampLineItemView(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER);
		setWidth((int) context.getResources().getDimension(R.dimen.stamp_bar_stamp_text_size));
	}

	public void setData(IHRTaggedStamp stamp)
	{
		IHRSpecializedTime time = stamp.getItemTime();
		// Zero-padded to two digits, so 8 and 5 give "08:05"; Locale.ROOT keeps ASCII digits
		// whatever the device language.
		setText(String.format(Locale.ROOT, "%02d:%02d", time.getHour(), time.getMinute()));
		setTextColor(StampsLineView.getColorFromTag(getContext(), stamp.getTagValue(1, -1)));
	}
}
