package com.jalvobex.phoenixcar.util.pricewheel.adapters;

import android.content.Context;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	
    /** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;

    /** The default min value */
    private static final int DEFAULT_MIN_VALUE = 0;

    // Values
    private int minValue;
    private int maxValue;

    // format
    private String format;
    
    //不为0时首项显示"不限"
    private int typeLimit = 0;
    
    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue,
    		int typeLimit) {
    	// typeLimit must be set after this(...), because Java requires the chained call first.
    	this(context, minValue, maxValue, null);
    	this.typeLimit = typeLimit;
    }
    
	public NumericWheelAdapter(Context context, int minValue, int maxValue,
			int typeLimit, String format) {
		this(context, minValue, maxValue, format);
		this.typeLimit = typeLimit;
	}
    /**
     * Constructor
     * @param context the current context
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
     * @param format the format string
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }


    public NumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    /**@{*/
    /**
     * Gets text item
     * @param index the item index
     * @return the item or null
     */
    @Override
    public CharSequence getItemText(int index) {
        // An index outside 0..count-1 returns null.
        if (index >= 0 && index < getItemsCount()) {
            int value = 0;
            String ret = null;
            // Item 0 shows "不限" when typeLimit is non-zero. Otherwise it shows 0, the index, not a
            // value derived from minValue.
            if(index == 0){
    			ret = (this.typeLimit == 0) ? 
    					((format != null)
    	            ? String.format(format, index)
    	            : Integer.toString(index)) : "不限";
            }else{
            	// Other items show (minValue + index) * 5. For example, minValue 2 and index 1
            	// gives 15.
            	value =  this.minValue +index;
            	value*=5;
            	ret = (format != null)
                        ? String.format(format, value)
                        : Integer.toString(value);
            }
            return ret;
        }
        return null;
    }

    /**@{*/
    /**
     * Gets items count
     * @return the count of wheel items
     */
    @Override
    public int getItemsCount() {
        // One item per step of 5, using integer division. For example, 0..50 gives 11 items, and
        // the default 0..9 gives 2.
        return (maxValue-minValue)/5+1;
    }
    /**@}*/
}
