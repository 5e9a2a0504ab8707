/*
 * Gives typed access to the ten views of fragment_movie_book_ticket, which are nine TextViews and
 * one Button. The constructor stores the views supplied by a concrete subclass. The static
 * overloads either inflate that layout or bind to a view already inflated from it. Each shorter
 * overload supplies DataBindingUtil's default component and delegates to the overload that takes a
 * component, so the layout id is named in only three places.
 */
package com.wellalio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wellalio.R;

public abstract class FragmentMovieBookTicketBinding extends ViewDataBinding {
  @NonNull
  public final TextView basePriceET;

  @NonNull
  public final Button bookBT;

  @NonNull
  public final TextView categoryTV;

  @NonNull
  public final TextView dateTV;

  @NonNull
  public final TextView movieTV;

  @NonNull
  public final TextView personTV;

  @NonNull
  public final TextView priceTV;

  @NonNull
  public final TextView serviceTV;

  @NonNull
  public final TextView theaterTV;

  @NonNull
  public final TextView timeTV;

  /**
   * The parameters run in alphabetical order of field name, and the subclass passes mapped views
   * in that same order. Nine parameters share the TextView type, so swapping two of them would
   * still compile but would point fields at the wrong views.
   */
  protected FragmentMovieBookTicketBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView basePriceET, Button bookBT, TextView categoryTV,
      TextView dateTV, TextView movieTV, TextView personTV, TextView priceTV, TextView serviceTV,
      TextView theaterTV, TextView timeTV) {
    super(_bindingComponent, _root, _localFieldCount);
    this.basePriceET = basePriceET;
    this.bookBT = bookBT;
    this.categoryTV = categoryTV;
    this.dateTV = dateTV;
    this.movieTV = movieTV;
    this.personTV = personTV;
    this.priceTV = priceTV;
    this.serviceTV = serviceTV;
    this.theaterTV = theaterTV;
    this.timeTV = timeTV;
  }

  @NonNull
  public static FragmentMovieBookTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so attaching and non-attaching inflation share one
    // implementation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMovieBookTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With a root and attachToRoot false, LayoutInflater takes layout parameters from root but
    // leaves the view detached.
    return (FragmentMovieBookTicketBinding)DataBindingUtil.<FragmentMovieBookTicketBinding>inflate(inflater, R.layout.fragment_movie_book_ticket, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentMovieBookTicketBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMovieBookTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with false creates the tree detached and without parent layout parameters.
    return (FragmentMovieBookTicketBinding)DataBindingUtil.<FragmentMovieBookTicketBinding>inflate(inflater, R.layout.fragment_movie_book_ticket, null, false, bindingComponent);
  }

  public static FragmentMovieBookTicketBinding bind(@NonNull View view) {
    // Uses the default component for a view that already exists.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentMovieBookTicketBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps an existing view inflated from fragment_movie_book_ticket rather than creating a new
    // one.
    return (FragmentMovieBookTicketBinding)bind(bindingComponent, view, R.layout.fragment_movie_book_ticket);
  }
}
