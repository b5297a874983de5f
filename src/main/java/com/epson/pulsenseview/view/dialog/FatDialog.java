/*
 * Lets the user pick a body fat percentage with two number pickers, one for the whole part from 1
 * to 70 and one for the tenths digit, and reports the result for an index. newInstance stores ten
 * times the value in the arguments and keeps the raw value in a static field. onCreateDialog
 * splits the stored number across the pickers. onClick joins the pickers back together, clamps the
 * result to minValue and maxValue, and reports a commit or a cancel. Because backupDefaultValue is
 * static, it holds the value from the most recent newInstance call and is shared by every
 * instance.
 */
package com.epson.pulsenseview.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.utility.LogUtils;

/********************************************************************************************************
 * FatDialog
 * 体脂肪率ダイアログ
 */
public class FatDialog extends DialogFragment implements DialogInterface.OnClickListener {
	
	private static final String BUNDLE_INDEX = "dialog_index";
	private static final String BUNDLE_VALUE = "dialog_value";
	
	private static float backupDefaultValue;

	public interface OnCommitListener
	{
		void onCommit(int index, float value);
        void onCanceled(int index, float value);
	}
	
    private OnCommitListener listener;
    public void setListener(OnCommitListener listener) { this.listener = listener; }
    
    /**
     * Read from the arguments in onCreateDialog and passed back unchanged in every callback.
     */
    private int index;
    
    /**
     * These bounds apply only to the value reported on Done; the whole-number picker range is set
     * to 1 to 70 in setValueSplit regardless of them.
     */
    private long maxValue = 70;
    public void setMaxValue(long v) { maxValue = v; }

    private long minValue = 1;
    public void setMinValue(long v) { minValue = v;}
    
    private NumberPicker numberPickerLong;
    private NumberPicker numberPickerFloat;

    /**
     * Labels for the tenths picker: position i shows ".i", so the picker value equals the tenths
     * digit.
     */
    private String[] items = {   ".0", ".1", ".2", ".3",
            ".4", ".5", ".6", ".7",
            ".8", ".9"};
	
	
    public static FatDialog newInstance(int index, float value) {
        LogUtils.d("fat check : newInstance value org = " + value);

        LogUtils.d("newInstance() value = " + value);
        backupDefaultValue = value;

        LogUtils.d("fat check : newInstance backupDefaultValue = " + backupDefaultValue);

        // -1 stands for no value and is shown as 20.0; since 20.0 can never equal -1, pressing
        // Done on an untouched picker then commits. Any other value is scaled, so 20.5 becomes
        // 205.
        if(value == -1) {
            value = 200; // 無効値の場合は20.0に
        } else {
            value = value * 10;
        }


    	FatDialog frag = new FatDialog();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_INDEX, index);
        args.putFloat(BUNDLE_VALUE, value);

        frag.setArguments(args);
        
        return frag;
        		
    }

    private View view;
    /**
     * Expects the tenfold value. For 205, the whole-number picker is set to 20 and the tenths
     * picker to the index of ".5", which is 5; if no label matches, the tenths picker is not set.
     */
    private void setValueSplit(float value)
    	{
    	  int int_value = (int)value;
    	  numberPickerLong= (NumberPicker) view.findViewById(R.id.numberPicker1);
          numberPickerLong.setMinValue(1);
          numberPickerLong.setMaxValue(70);
          numberPickerLong.setValue(int_value/10);
           
          numberPickerFloat= (NumberPicker) view.findViewById(R.id.numberPicker2);
          numberPickerFloat.setMinValue(0);          //from array first value
          numberPickerFloat.setMaxValue(9);         //to array last value
          
          //Specify the NumberPicker data source as array elements
          String decimalPointValue = "." + int_value%10;
          //Disply values
          numberPickerFloat.setDisplayedValues(items);
          
          int id = -1;
          for(int i = 0; i < items.length; i++){
              if(items[i].equals(decimalPointValue)){
                  id = i;
                  break;
              }
          }
          if(id >= 0){
              numberPickerFloat.setValue(id);
          }
    	}
    
    private float getValueSum()
    	{
    		// Adding 1 and subtracting 1.0f leaves the sum unchanged; a whole part of 20 and a
    		// tenths value of 5 give 20 + 0.5 = 20.5.
    		Float answer = numberPickerLong.getValue() + 1 - 1.0f + numberPickerFloat.getValue()/10.0f;
    		LogUtils.d("answer = " + answer);
    		return answer;
    	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AndroidUiHelper.forceDefaultConfiguration(getActivity());
    	index = getArguments().getInt(BUNDLE_INDEX);
    	Float value = getArguments().getFloat(BUNDLE_VALUE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Kept in a field because setValueSplit looks the pickers up in it, so it must be assigned
        // before that call.
        view =  inflater.inflate(R.layout.dialog_number_fat, null);
        builder.setView(view);
    	
        builder.setPositiveButton(getActivity().getString(R.string.done), this);
        builder.setNeutralButton(getActivity().getString(R.string.cancel), this);
        LogUtils.d("value = " + value);
    	setValueSplit(value);


    	return builder.create(); 
    }
    
     
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	switch (which) {
    	case DialogInterface.BUTTON_POSITIVE:
    		if(listener != null)
    		{
    			float value = getValueSum();

    			// With the default bounds, a picked 70.5 is reported as 70, and anything below
    			// minValue is raised to minValue.
    			if (value >= maxValue)
    			{
    				value = maxValue;
    			}
    			if (value < minValue)
    			{
                    value = minValue;
                }
                // The comparison below uses the clamped value against the raw value given to the
                // latest newInstance; opening with 20.5 and pressing Done unchanged calls
                // onCanceled with 20.5.
                LogUtils.d("fat check : onClick value answer = " + value);
                LogUtils.d("fat check : onClick backupDefaultValue= " + backupDefaultValue);
                // an unchanged value is reported as a cancel
    			if(value == backupDefaultValue) {
                    listener.onCanceled(index, value);
                } else {
                    listener.onCommit(index, value);
                }
    		}
    		break;
    	case DialogInterface.BUTTON_NEUTRAL:
    		if(listener != null)
    			listener.onCommit(index, 0);
			break;
		// Any other button code reports onCanceled with 0.
		default:
            if(listener != null) {
                listener.onCanceled(index, 0);
            }
			break;
    	}
    }
    
    /**
     * Back or a touch outside reports onCanceled with 0 rather than the value on the pickers.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(listener != null) {
            listener.onCanceled(index, 0);
        }
    }
}
