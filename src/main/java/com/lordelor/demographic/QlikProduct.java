/*
 * Holds one purchasable product as strings (id, name, URL, price, validity), with static lookups
 * that scan the shared Data._qlikproducts list for fixed day, week and month ids.
 */
package com.lordelor.demographic;

import com.lordelor.demographic.utils.Data;

public class QlikProduct {
    public String _productId = "";
    public String _validity = "" ;
    public String _name = "" ;
    public String _url = "";
    public String _price ="";

    /**
     * Takes its arguments in a different order from the field declarations: id, name, url, price,
     * validity.
     */
    public QlikProduct(String productId, String name, String url, String price, String validity){
        _productId = productId;
        _validity = validity;
        _name = name;
        _url= url;
        _price = price;
    }

    /**
     * Returns the first entry whose id is "qlik.1day", or null if the list has none.
     */
    public static QlikProduct getDayProduct(){
        QlikProduct product = null;
        for(int i=0;i<Data._qlikproducts.size();i++){
            product =  Data._qlikproducts.get(i);
            if(product._productId.equals("qlik.1day"))
                return product;
        }
        return null;
    }

    /**
     * Same scan as getDayProduct, but for the id "qlik.7day".
     */
    public static QlikProduct getWeekProduct(){
        QlikProduct product = null;
        for(int i=0;i<Data._qlikproducts.size();i++){
            product =  Data._qlikproducts.get(i);
            if(product._productId.equals("qlik.7day"))
                return product;
        }
        return null;
    }

    /**
     * Same scan as getDayProduct, but for the id "qlik.30day".
     */
    public static QlikProduct getMonthProduct(){
        QlikProduct product = null;
        for(int i=0;i<Data._qlikproducts.size();i++){
            product =  Data._qlikproducts.get(i);
            if(product._productId.equals("qlik.30day"))
                return product;
        }
        return null;
    }
}
