/*
 * Plain mutable holder for one seat's visibility, reservation, selection and availability flags.
 */
package com.wellalio.customer.data;

public class BusSeatData {
    public int seatID;
    public boolean isVisible;
    public boolean isReserved;

    public boolean isSelected;
    public boolean isAvailable;
}
