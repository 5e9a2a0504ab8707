/*
 * Empty class: its only member is a public no-argument constructor.
 */
package com.wellalio;

public class DataBindingInfo {
  public DataBindingInfo() {
  }
}
