/*
 * Plain holder of an id, a type code and an image string, with no parceling or Gson annotations.
 */
package com.wellalio.customer.data;

public class MenuSliderData {
    public int id;
    public int type;
    public String image;
}
