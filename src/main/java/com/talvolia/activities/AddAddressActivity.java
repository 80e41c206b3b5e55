/*
 * Builds a form for adding a new address or editing an existing one, then sends it to
 * FleetManager. onServicesReady picks the mode from the intent extra, sets the shared address
 * object and the editing flag, and creates one InfoItemFragment row per field plus the action
 * buttons. Each row click arrives in onTagClicked. It opens a text, list or yes/no picker seeded
 * with the field's current value and hands the result to a callback object built with this
 * activity. Once a create or update request starts, the submitting flag turns every later click
 * into a no-op.
 */
package com.talvolia.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.talvolia.datamodel.BWAddress;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.fragments.InfoItemFragment;
import com.hach.fleet.R;
import com.mivaren.context.Address;
import com.mivaren.context.FleetManager;

import app.callbacks.AddAddressCallback;
import app.callbacks.AddAddressListener;
import app.callbacks.AddressFieldCallback;
import app.callbacks.AddressFieldUpdater;
import app.callbacks.AddressLocationUpdater;
import app.callbacks.BaseActivity;
import app.callbacks.ConfirmActionListener;
import app.callbacks.DialogNoOpListener;

import app.fleet2.CountResultHandler;
import app.fleet2.OrganizationService;
import app.fleet2.OrgCompletionCallback;
import app.fleet2.ServiceFactory;

import app.ui.DividerFragment;
import app.ui.HeaderFragment;
import app.ui.UiRunnable;

import app.util.DateTimePicker;
import app.util.DialogUtils;

import parcels.ParcelableAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class AddAddressActivity extends BaseActivity implements InfoItemFragment.InfoItemClickListener
{
  /**
   * Each row is created with one of these tags, and onTagClicked switches on the same constants. A
   * tag must therefore stay unique among them and match its case label.
   */
  static final String CLICK_TAG_ORG="CLICK_TAG_ORG";
  static final String CLICK_TAG_TYPE="CLICK_TAG_TYPE";
  static final String CLICK_TAG_LABEL="CLICK_TAG_LABEL";
  static final String CLICK_TAG_LINE1="CLICK_TAG_LINE1";
  static final String CLICK_TAG_LINE2="CLICK_TAG_LINE2";
  static final String CLICK_TAG_POSTAL="CLICK_TAG_POSTAL";
  static final String CLICK_TAG_CITY="CLICK_TAG_CITY";
  static final String CLICK_TAG_STATE="CLICK_TAG_STATE";
  static final String CLICK_TAG_COUNNTRY="CLICK_TAG_COUNTRY";
  static final String CLICK_TAG_ADD_OR_UPDATE="CLICK_TAG_ADD_OR_UPDATE";
  static final String CLICK_TAG_DELETE="CLICK_TAG_DELETE";

  public static final int DEFAULT_VALUE;

  static
  {
    DEFAULT_VALUE=0;
  }

  /**
   * Every row and every request is built from this address. After onServicesReady it is either the
   * address from the intent or a new BWAddress.
   */
  public BWAddress address;
  /**
   * True when an address came in through the intent. It decides the button labels, whether a
   * delete row exists and whether the organization can be changed.
   */
  public boolean editing;
  /**
   * Set to true when a request starts, and onTagClicked ignores every tag while it is true. In
   * this class only onServicesReady sets it back to false.
   */
  public boolean submitting;
  public InfoItemFragment organizationItem;
  public InfoItemFragment labelItem;
  public InfoItemFragment typeItem;
  public InfoItemFragment line1Item;
  public InfoItemFragment line2Item;
  public InfoItemFragment postalCodeItem;
  public InfoItemFragment cityItem;
  public InfoItemFragment stateItem;
  public InfoItemFragment countryItem;
  public InfoItemFragment addOrUpdateButton;
  public InfoItemFragment deleteButton;

  @Override //BaseActivity
  public final void onServicesReady(ServiceFactory services)
  {
    submitting=false;
    editing=true;

    //Check to see if this was launched with address to edit
    Intent inThis=getIntent();
    // A missing extra gives null here, so address keeps its earlier value (null on first start)
    // and the new-address branch below runs.
    ParcelableAddress addy=inThis.getParcelableExtra("KEY_ADDRESS_TO_UPDATE");
    if(addy!=null) address=(BWAddress)addy.value;
    if(address==null)
    {
      //No address passed in.  Use a new default address
      address=new BWAddress();

      //Set a default organization-id for a new address
      OrganizationService organizations=getTokenStore();
      ArrayList<BWOrganization> orgs=organizations.getOrganizations();
      // The first listed organization becomes the default, and the user can pick another through
      // the CLICK_TAG_ORG branch. With no organizations the new address keeps whatever
      // organization the BWAddress constructor gives it.
      if(orgs.size()>0)
      {
        address.setOrgName(orgs.get(0).getName());
        address.setOrgId(orgs.get(0).getId());
      }
      // editing was set true at the top, so this is the only place that turns it off. Launching
      // without the extra always means add mode.
      editing=false;
    }

    clearTopPanel();
    HeaderFragment header=HeaderFragment.newInstance(0,getResources().getString(R.string.Address),true);
    addTopFragment(header);

    //Prepare all of the data fields
    clearScrollablePanel();
    // Returning here leaves the header showing but builds no rows. The row fields keep their
    // earlier values, which are null on first start.
    Context contextApp=this.getApplicationContext(); if(contextApp==null) { clearBottomPanel(); return; }
    Resources resources=getResources(); if(resources==null) { clearBottomPanel(); return; }

    // In edit mode the organization row gets the _none_ type instead of the pen. This matches the
    // CLICK_TAG_ORG branch, which returns while editing, so an existing address keeps its
    // organization on this screen.
    organizationItem=InfoItemFragment.newInstance(resources.getString(R.string.Organization),address.getOrgNameOrEmpty(),CLICK_TAG_ORG,editing ? InfoItemFragment.InfoItemType._none_ : InfoItemFragment.InfoItemType._pen_);
    labelItem=InfoItemFragment.newInstance(resources.getString(R.string.Label),address.getLabelOrEmpty(),CLICK_TAG_LABEL,InfoItemFragment.InfoItemType._pen_);
    typeItem=InfoItemFragment.newInstance(resources.getString(R.string.Type),address.getTypeDisplayable(contextApp),CLICK_TAG_TYPE,InfoItemFragment.InfoItemType._pen_);
    line1Item=InfoItemFragment.newInstance(resources.getString(R.string.Line1),address.getLine1OrEmpty(),CLICK_TAG_LINE1,InfoItemFragment.InfoItemType._pen_);
    line2Item=InfoItemFragment.newInstance(resources.getString(R.string.Line2),address.getLine2OrEmpty(),CLICK_TAG_LINE2,InfoItemFragment.InfoItemType._pen_);
    postalCodeItem=InfoItemFragment.newInstance(resources.getString(R.string.PostalCode),address.getPostalCodeOrEmpty(),CLICK_TAG_POSTAL,InfoItemFragment.InfoItemType._pen_);
    cityItem=InfoItemFragment.newInstance(resources.getString(R.string.City),address.getCityOrEmpty(),CLICK_TAG_CITY,InfoItemFragment.InfoItemType._pen_);
    stateItem=InfoItemFragment.newInstance(resources.getString(R.string.State),address.getStateOrEmpty(),CLICK_TAG_STATE,InfoItemFragment.InfoItemType._pen_);
    // The row shows the country name, while both requests send getCountryId.
    countryItem=InfoItemFragment.newInstance(resources.getString(R.string.Country),address.getCountryName(),CLICK_TAG_COUNNTRY,InfoItemFragment.InfoItemType._pen_);
    if(editing)
    {
      //For editing, there will be both a top button for updating, and a lower (warning) red button for deletion
      addOrUpdateButton=InfoItemFragment.newInstanceWithOptions(resources.getString(R.string.UpdateAddress),"",CLICK_TAG_ADD_OR_UPDATE,InfoItemFragment.InfoItemType._button_,R.color.blue,R.color.dark_gray,R.color.white,"","",0);
      deleteButton=InfoItemFragment.newInstanceWithOptions(resources.getString(R.string.DeleteAddress),"",CLICK_TAG_DELETE,InfoItemFragment.InfoItemType._button_,R.color.red_2,R.color.dark_gray,R.color.white,"","",0);
    }
    else
    {
      //For adding, there will be a single button to add
      addOrUpdateButton=InfoItemFragment.newInstanceWithOptions(resources.getString(R.string.AddAddress),"",CLICK_TAG_ADD_OR_UPDATE,InfoItemFragment.InfoItemType._button_,R.color.blue,R.color.dark_gray,R.color.white,"","",0);
    }

    //Add all the data items to the scrolling panel
    addScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_20_dip));
    addScrollableFragment(organizationItem);
    addScrollableFragment(labelItem);
    addScrollableFragment(typeItem);
    addScrollableFragment(line1Item);
    addScrollableFragment(line2Item);
    addScrollableFragment(postalCodeItem);
    addScrollableFragment(cityItem);
    addScrollableFragment(stateItem);
    addScrollableFragment(countryItem);
    addScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_10_dip));
    addScrollableFragment(addOrUpdateButton);
    addScrollableFragment(DividerFragment.newInstance(R.dimen.view_size_30_dip));
    // deleteButton is only assigned in edit mode, so add mode skips this row.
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
    //Close this screen with the slide animation
    super.onBackPressed();
    // Calling overridePendingTransition right after the back navigation replaces the default exit
    // animation with the slide pair.
    this.overridePendingTransition(R.anim.left_slide_in,R.anim.right_slide_out);
  }

  @Override //BaseActivity
  public final void onLoadData()
  {
  }

  /**
   * Both lifecycle overrides only delegate to the base class. Marking them final stops subclasses
   * from changing these steps.
   */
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

  /**
   * Dispatches a row click by its tag. Tags not listed fall out of the switch and do nothing.
   */
  @Override // InfoItemFragment.InfoItemClickListener
  public final void onTagClicked(String tag)
  {
    //If a request is already running, do not allow another click
    if(submitting)
    {
      return;
    }

    Resources res=getResources();
    switch(tag)
    {
    case CLICK_TAG_ORG:
      {
        //Show a list picker with available orgs
        if(editing) return;

        OrganizationService orgService=getTokenStore();
        if(orgService==null) return;

        ArrayList<String> orgStrings=new ArrayList<>();
        for(BWOrganization o : orgService.getOrganizations())
        {
          orgStrings.add(o.getName());
        }
        // An empty organization list leaves nothing to choose, so no picker opens.
        if(orgStrings.size()==0) return;

        String currentOrgName=address.getOrgNameOrEmpty();
        // The picker is anchored to the organization row's view and given the current name. The
        // choice goes to AddressFieldCallback, which also receives the OrganizationService.
        DateTimePicker.showListPicker(this,organizationItem.getPrimaryView(),currentOrgName,orgStrings,
          new AddressFieldCallback(0,this,orgService));
        return;
      }
    case CLICK_TAG_LABEL:
      {
        String currentLabel=address.getLabelOrEmpty();
        DateTimePicker.showTextPicker(this,res.getString(R.string.Label),currentLabel,
            new AddressFieldUpdater(this,0));
      }
      return;
    case CLICK_TAG_TYPE:
      {
        String currenttype=address.getTypeDisplayable(this);
        DateTimePicker.showListPicker(this,typeItem.getPrimaryView(),currenttype,BWAddress.getAllTypesDisplayable(this),
          new AddressFieldCallback(1,this,this));
      }
      return;
    case CLICK_TAG_LINE1:
      {
        String currentLine1=address.getLine1OrEmpty();
        DateTimePicker.showTextPicker(this,res.getString(R.string.Line1),currentLine1,
            new AddressFieldUpdater(this,1));
      }
      return;
    case CLICK_TAG_LINE2:
      {
        String currentLine2=address.getLine2OrEmpty();
        DateTimePicker.showTextPicker(this,res.getString(R.string.Line2),currentLine2,
            new AddressLocationUpdater(this,0));
      }
      return;
    case CLICK_TAG_POSTAL:
      {
        String currentPostalCode=address.getPostalCodeOrEmpty();
        DateTimePicker.showTextPicker(this,res.getString(R.string.PostalCode),currentPostalCode,
            new AddressFieldUpdater(this,2));
      }
      return;
    case CLICK_TAG_CITY:
      {
        String currentCity=address.getCity();
        DateTimePicker.showTextPicker(this,res.getString(R.string.City),currentCity,
            new AddressLocationUpdater(this,1));
      }
      return;
    case CLICK_TAG_STATE:
      {
        String currentState=address.getStateOrEmpty();
        DateTimePicker.showTextPicker(this,res.getString(R.string.State),currentState,
            new AddressFieldUpdater(this,3));
      }
      return;
    case CLICK_TAG_COUNNTRY:
      {
        String currentcountry=address.getCountryName();
        ArrayList<String> countries=new ArrayList<>();
        // Builds the country list from every ISO 3166 code the runtime knows. new Locale("",
        // code).getDisplayCountry() gives each name in the device's default locale, for example
        // "DE" becomes "Germany" on an English device.
        String[] isoCountries=Locale.getISOCountries();
        for(String country : isoCountries)
        {
          Locale countryLocale=new Locale("",country);
          String countryName=countryLocale.getDisplayCountry();
          countries.add(countryName);
        }
        // Collections.sort uses plain String order, which is case-sensitive and not locale-aware.
        // For example, "Åland Islands" sorts after "Zimbabwe" because Å has a higher char value
        // than Z.
        Collections.sort(countries);
        DateTimePicker.showListPicker(this,countryItem.getPrimaryView(),currentcountry,countries,
            new AddressLocationUpdater(this,2));
      }
      return;
    case CLICK_TAG_ADD_OR_UPDATE:
      {
        //The label is required; flag it in red if it is empty
        Context contextApp=this.getApplicationContext(); if(contextApp==null) return;
        // Returning before submitting is set lets the user fill in the label and tap again. The
        // red highlight is posted to the main looper's queue rather than applied inline.
        if(address.getLabelOrEmpty().isEmpty())
        {
          new Handler(Looper.getMainLooper()).post(new UiRunnable(R.color.red,0,labelItem));
          return;
        }
        OrganizationService service=getTokenStore();
        if(service==null) return;

        //Block further clicks until the request completes
        submitting=true;

        // submitting is already true here, so taps that arrive while the request is in flight hit
        // the early return at the top.
        addOrUpdateButton.refreshLater();

        //Immediately start adding this address
        if(editing)
        {
          //Create a callback for when the request completes
          int identityId=address.getId();
          // An update is keyed by the address's own id, while a create below is keyed by its
          // organization id. Both requests send type, country id, state, city, both lines, postal
          // code and label in that order.
          Address.AddressType addrtype=address.getAddressType();
          String country=address.getCountryId();
          String state=address.getState();
          String city=address.getCity();
          String line1=address.getLine1();
          String line2=address.getLine2();
          String postalCode=address.getPostalCode();
          String label=address.getLabel();
          AddAddressCallback callback=new AddAddressCallback(this);
          // The update's completion reaches an AddAddressCallback for this activity, wrapped in
          // OrgCompletionCallback.
          FleetManager.UpdateMyIdentityAddress(identityId,addrtype,country,state,city,line1,line2,postalCode,label,new OrgCompletionCallback(callback));
        }
        else
        {
          //Create a callback for when the request completes
          int orgId=address.getOrgId();
          Address.AddressType addrtype=address.getAddressType();
          String country=address.getCountryId();
          String state=address.getState();
          String city=address.getCity();
          String line1=address.getLine1();
          String line2=address.getLine2();
          String postalCode=address.getPostalCode();
          String label=address.getLabel();
          AddAddressListener listener=new AddAddressListener(this);
          // A create reports through an AddAddressListener wrapped in CountResultHandler, a
          // different callback type from the update path.
          FleetManager.CreateMyIdentityAddress(orgId,addrtype,country,state,city,line1,line2,postalCode,label,new CountResultHandler(listener));
        }

        return;
      }
    // Only the yes answer, handled by ConfirmActionListener, leads on from here. The no answer
    // goes to DialogNoOpListener, and this branch does not set submitting.
    case CLICK_TAG_DELETE:
      {
        //Confirm this action before deleting
        DialogUtils.showYesNoDialog(this,getResources().getString(R.string.DeleteAddress),getResources().getString(R.string.delete_confirmation),
            new ConfirmActionListener(0,this),
            new DialogNoOpListener(0));
      }
      return;
    }
  }
}
