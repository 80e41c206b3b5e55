/*
 * Edits a single phone entry through four rows and a submit button, adding a delete button when a
 * phone was passed in. onServicesReady keeps the passed phone as originalPhone, and every row
 * shows editedPhone, which is built from it or created fresh. onTagClicked opens one picker per
 * row. Label and number edits run through lambdas that write to editedPhone and refresh the row,
 * while type and primary go through callback objects. Submitting sends both phone objects together
 * and blocks row clicks and header back while the request runs.
 */
package com.talvolia.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.talvolia.datamodel.BWPhone;
import com.talvolia.fragments.InfoItemFragment;
import com.talvolia.view.PhoneNumberEditView;
import com.hach.fleet.R;

import parcels.ParcelablePhone;

import app.callbacks.AddPhoneCallback;
import app.callbacks.AddressFieldCallback;
import app.callbacks.BaseActivity;
import app.callbacks.ConfirmActionListener;
import app.callbacks.DialogActionClickListener;
import app.callbacks.DialogNoOpListener;
import app.callbacks.DispatchCallback;
import app.callbacks.ActionDispatcher;

import app.fleet2.OrganizationService;
import app.fleet2.PhoneIdentityCallback;
import app.fleet2.ServiceFactory;

import app.ui.DividerFragment;
import app.ui.HeaderFragment;

import app.util.DateTimePicker;
import app.util.DialogUtils;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;
import android.widget.Button;


public class AddPhoneActivity extends BaseActivity implements InfoItemFragment.InfoItemClickListener
{
  /**
   * Each row carries one of these tags, and onTagClicked switches on the same constants.
   */
  private static final String CLICK_TAG_LABEL="CLICK_TAG_LABEL";
  private static final String CLICK_TAG_TYPE="CLICK_TAG_TYPE";
  private static final String CLICK_TAG_PHONE="CLICK_TAG_PHONE";
  private static final String CLICK_TAG_PRIMARY="CLICK_TAG_PRIMARY";
  private static final String CLICK_TAG_ADD_OR_UPDATE="CLICK_TAG_ADD_OR_UPDATE";
  private static final String CLICK_TAG_DELETE="CLICK_TAG_DELETE";

  public static final int DEFAULT_VALUE;

  static
  {
    DEFAULT_VALUE=0;
  }

  public InfoItemFragment phoneItem;
  public InfoItemFragment labelItem;
  public InfoItemFragment typeItem;
  public InfoItemFragment primaryItem;
  public InfoItemFragment addOrUpdateButton;
  public InfoItemFragment deleteButton;


  /**
   * A null originalPhone means add mode, which chooses the add button and leaves deleteButton
   * unset. Every edit goes to editedPhone.
   */
  public BWPhone originalPhone;
  public BWPhone editedPhone;
  /**
   * True from the start of a request, and it blocks both onTagClicked and onHeaderBack. In this
   * class only onServicesReady resets it.
   */
  public boolean submitting;

  @Override //BaseActivity
  public final void onServicesReady(ServiceFactory services)
  {
    submitting=false;

    Intent inThis=getIntent();
    ParcelablePhone parcelPhone=inThis.getParcelableExtra("KEY_PHONE_TO_UPDATE");
    if(parcelPhone!=null) originalPhone=(BWPhone)parcelPhone.value;

    //If we do not have the phone, assume that we were launched for adding purposes
    if(originalPhone==null)
    {
      editedPhone=new BWPhone();
    }
    else
    {
      editedPhone=new BWPhone(originalPhone);
    }

    clearTopPanel();
    HeaderFragment header=HeaderFragment.newInstance(0,getResources().getString(R.string.Phone),true);
    addTopFragment(header);

    clearScrollablePanel();
    Context contextApp=this.getApplicationContext(); if(contextApp==null) { clearBottomPanel(); return; }
    Resources resources=getResources(); if(resources==null) { clearBottomPanel(); return; }

    InfoItemFragment.InfoItemType typeAll=InfoItemFragment.InfoItemType._none_;
    InfoItemFragment.InfoItemType typePencil=InfoItemFragment.InfoItemType._pen_;

    boolean valid=editedPhone.isValid();
    // Both colour arguments come out the same way: dark gray for a valid number and red for an
    // invalid one. For example, valid=false gives red and red.
    phoneItem=InfoItemFragment.newInstanceWithOptions(resources.getString(R.string.PhoneNumber),editedPhone.getInternationalFormat(),CLICK_TAG_PHONE,typePencil,(valid ? R.color.dark_gray : R.color.red),(!valid ? R.color.red : R.color.dark_gray),R.color.white,"","",0);
    labelItem=InfoItemFragment.newInstance(resources.getString(R.string.Label),editedPhone.getLabelOrEmpty(contextApp),CLICK_TAG_LABEL,typePencil);
    typeItem=InfoItemFragment.newInstance(resources.getString(R.string.Type),editedPhone.getTypeDisplayable(contextApp),CLICK_TAG_TYPE,typePencil);
    // The row shows the localized yes or no string chosen by isPrimary.
    primaryItem=InfoItemFragment.newInstance(resources.getString(R.string.Primary),resources.getString((editedPhone.isPrimary() ? R.string.yes : R.string.no)),CLICK_TAG_PRIMARY,typePencil);

    if(originalPhone==null)
    {
      //For adding, there will be a single button to add
      addOrUpdateButton=InfoItemFragment.newInstanceWithOptions(resources.getString(R.string.AddPhone),"",CLICK_TAG_ADD_OR_UPDATE,InfoItemFragment.InfoItemType._button_,R.color.blue,R.color.dark_gray,R.color.white,"","",0);
    }
    else
    {
      //For editing, there will be both a top button for updating, and a lower (warning) red button for deletion
      addOrUpdateButton=InfoItemFragment.newInstanceWithOptions(resources.getString(R.string.UpdatePhone),"",CLICK_TAG_ADD_OR_UPDATE,InfoItemFragment.InfoItemType._button_,R.color.blue,R.color.dark_gray,R.color.white,"","",0);
      deleteButton=InfoItemFragment.newInstanceWithOptions(resources.getString(R.string.DeletePhone),"",CLICK_TAG_DELETE,InfoItemFragment.InfoItemType._button_,R.color.red_2,R.color.dark_gray,R.color.white,"","",0);
    }

    //Add all the data items to the scrolling panel
    addScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_20_dip));
    addScrollableFragment(phoneItem);
    addScrollableFragment(labelItem);
    addScrollableFragment(typeItem);
    addScrollableFragment(primaryItem);
    addScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip));
    addScrollableFragment(addOrUpdateButton);
    addScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_30_dip));
    // deleteButton is assigned only in edit mode, so add mode skips this row.
    if(deleteButton!=null)
    {
      addScrollableFragment(deleteButton);
    }
    addScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_30_dip));

    clearBottomPanel();
  }

  @Override //BaseActivity
  public final void onHeaderBack()
  {
    //Close this screen with the slide animation, unless a request is running
    if(submitting) return;
    super.onBackPressed();
    this.overridePendingTransition(R.anim.left_slide_in,R.anim.right_slide_out);
  }

  @Override //BaseActivity
  public final void onLoadData()
  {
  }

  @Override // onPause()
  public final void onPause()
  {
    //Base class
    super.onPause();
  }

  @Override // onResumeFragments()
  public final void onResumeFragments()
  {
    //Base class
    super.onResumeFragments();
  }

  @Override // InfoItemFragment.InfoItemClickListener
  public final void onTagClicked(String tag)
  {
    //If a request is already running, do not allow another click
    if(submitting)
    {
      return;
    }

    Resources resources=getResources();
    switch(tag)
    {
    case CLICK_TAG_TYPE:
      {
        //Show a list picker with available phone types
        String currentType=editedPhone.getTypeDisplayable(this);
        // The picker gets the current type's display text and the full display list from BWPhone.
        // The choice goes to an ActionDispatcher built with this activity.
        DateTimePicker.showListPicker(this,typeItem.getPrimaryView(),currentType,BWPhone.getAllTypesDisplayable(this),new ActionDispatcher(0,this,this));
      }
      return;
      case CLICK_TAG_LABEL:
      {
        String label=editedPhone.getLabel();
        DateTimePicker.showTextPicker(this, resources.getString(R.string.Label), label, newLabel->{
          // The label is stored on the edited phone and shown in its row.
          editedPhone.setLabel(newLabel);
          labelItem.updateArguments(resources.getString(R.string.Label),editedPhone.getLabelOrEmpty(this),CLICK_TAG_LABEL,InfoItemFragment.InfoItemType._pen_,R.color.dark_gray,R.color.dark_gray);
        });
      }
      return;
      case CLICK_TAG_PHONE:
      {
        //Build the custom dialog and add the view containing the views we want to display
        String defaultNumber=editedPhone.getPhone();
        String unitText=resources.getString(R.string.PhoneNumber);
        // This listener is only called from the dialog's OK handler below, after the E.164 check,
        // and never by a picker directly.
        DateTimePicker.TextListener callback=number->{
          // The entered number replaces the phone's; the row turns red while it is not valid.
          editedPhone.setPhone(number);
          boolean valid=editedPhone.isValid();
          phoneItem.updateArguments(resources.getString(R.string.PhoneNumber),editedPhone.getInternationalFormat(),CLICK_TAG_PHONE,InfoItemFragment.InfoItemType._pen_,(valid ? R.color.dark_gray : R.color.red),(!valid ? R.color.red : R.color.dark_gray));
        };
        PhoneNumberEditView view=new PhoneNumberEditView(this);

        // density converts dp to pixels. The sides get 8 dp and the top and bottom get 4*8 = 32
        // dp, so at density 2.0 that is 16 px and 64 px.
        float padding=view.getContext().getResources().getDisplayMetrics().density;
        int padAmount=(int)(8*padding);
        view.setPadding(padAmount,(int)(4*padding*8),padAmount,(int)(4*padding*8));
        view.setRawInput(String.valueOf(defaultNumber));
        // The OK button only exists once the dialog is shown and laid out, so its wiring waits for
        // the first global layout. The listener removes itself so this runs once. It reads
        // DateTimePicker.dialog, so the assignment below must happen before show().
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
          @Override
          public void onGlobalLayout()
          {
            // Once the dialog is laid out, its OK button follows the number's validity.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            Button okButton=DateTimePicker.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // From here on okState hears every number change. The direct call with view.valid sets
            // the button for the number already in the field.
            ActionDispatcher okState=new ActionDispatcher(3,okButton,view);
            view.setOnPhoneNumberChanged(okState);
            okState.onPhoneNumberChanged(view.valid);
          }
        });

        // DateTimePicker.dialog is a static slot shared through the class, so it holds this dialog
        // until another picker replaces it.
        DateTimePicker.dialog=DialogUtils.createCustomDialog(this,view,unitText,(dialog,which)->{
              // OK applies the number in E.164 form when it changed.
              String number=view.getE164();
              // When getE164 returns null, or returns the number the dialog opened with, nothing
              // is updated. Only a different number reaches callback and repaints the row.
              if(number!=null && !number.equals(defaultNumber)) callback.onTextChanged(number);
            },
              new DialogActionClickListener(1,this));
        DateTimePicker.dialog.show();
      }
      return;
    case CLICK_TAG_PRIMARY:
      {
        boolean primary=editedPhone.isPrimary();
        // The yes/no picker is seeded with isPrimary, and its result goes to an
        // AddressFieldCallback given this activity and the resources.
        DateTimePicker.showBooleanPicker(this,primaryItem.getPrimaryView(),primary,new AddressFieldCallback(2,this,resources));
      }
      return;
    case CLICK_TAG_ADD_OR_UPDATE:
      {
        //Only continue with a valid phone number
        Context contextApp=this.getApplicationContext(); if(contextApp==null) return;
        // An invalid number returns with no feedback and without setting submitting, so the user
        // can correct it and tap again.
        if(!editedPhone.isValid())
        {
          return;
        }

        OrganizationService service=getTokenStore();
        if(service==null) return;

        //Block further clicks until the request completes
        submitting=true;

        // submitting is already true here, so taps that arrive while the request is in flight hit
        // the early return at the top.
        addOrUpdateButton.refreshLater();

        //Immediately start updating the phone
        AddPhoneCallback callback=new AddPhoneCallback(this);
        // The request goes through the static OrganizationService.deletePhone with originalPhone.
        // editedPhone travels inside PhoneIdentityCallback together with the AddPhoneCallback for
        // this activity.
        OrganizationService.deletePhone(originalPhone,new PhoneIdentityCallback(editedPhone,callback));

        return;
      }
    // Only the yes answer, handled by ConfirmActionListener, leads on from here. The no answer
    // goes to DialogNoOpListener, and this branch does not set submitting.
    case CLICK_TAG_DELETE:
      {
        //Confirm this action before deleting
        DialogUtils.showYesNoDialog(this,getResources().getString(R.string.DeletePhone),getResources().getString(R.string.delete_confirmation),
            new ConfirmActionListener(1,this),
            new DialogNoOpListener(1));
      }
      return;
    }
  }
}
