/*
 * Holds a list of car info beans that starts empty rather than null.
 */
package com.jalvobex.phoenixcar.model;

import java.util.ArrayList;

public class CarInfoListBean {
    public ArrayList<CarInfoBean> item;

    public CarInfoListBean() {
        super();
        item = new ArrayList<CarInfoBean>();
    }
    
}
