package com.lordalix.telemed2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.json.JSONException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Dashboard screen whose drawer selections decide which panels are shown and which list fills
 * arrayOfVisits. All four list adapters read rows from that one shared list.
 */
public class SMDashboardActivity extends Activity {
	ImageView add_user_icon;
	TextView no_patients_found;
	TextView tv_firstname;
	TextView tvSignout;
	SRVisitAdapter srVisitAdapter;
	LinearLayout llnewpatient;
	LinearLayout llpatientSearch;
	VisitAdapter visitAdapter;
	DocumentAdapter documentAdapter;
	ProtocolAdapter protocolAdapter;
	LinearLayout ll_company_change;
	LinearLayout ll_complete_data;
	LinearLayout ll_incomplete_data;
	LinearLayout ll_previous_details_layout;
	LinearLayout ll_sc_action_bar;
	LinearLayout ll_search_company_popup;
	EditText etSearchCompany;
	Spinner sc_branch;
	LinearLayout ll_select_company_popup;
	ArrayList<Visit> arrayOfVisits = new ArrayList<Visit>();
	/**
	 * Holds the drawer id last handled by onNavigationItemSelected, such as 0, 2, 16, 17, 18, 19
	 * or 48.
	 */
	int selected_menu = 0;
	String completed_visits_tittle = "";
	EditText etpSearch;
	boolean addDocumentsisSelected = false;
	/**
	 * Set by the first menu 17 or 18 selection that came from an intent extra, so that path runs
	 * once per activity instance.
	 */
	boolean showPopup = false;
	RelativeLayout rl_checkout;
	LinearLayout ll_select_company_ok_btn;
	TextView tv_type_change;
	TextView tv_company_change;
	String temp_type = "";
	LinearLayout llTypeInfo;
	/**
	 * Shows message e in the shared alert layout with an info title and icon. Any failure while
	 * building the dialog is printed and swallowed, so the caller is never interrupted.
	 */
	private void showinfomessage(String e){

		try {
			final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.error_message_alert_new);
			final TextView okButton = (TextView)dialog.findViewById(R.id.tvpoperrorok);

			final TextView errormessage = (TextView)dialog.findViewById(R.id.tverrormessage);
			errormessage.setText(e);
			final TextView txtpoptittle =  (TextView)dialog.findViewById(R.id.txtPoptittle);
			txtpoptittle.setText("Info");
			final ImageView imageView =  (ImageView)dialog.findViewById(R.id.imgPopUp);
			imageView.setImageResource(R.drawable.pop_info_icon);
			final LinearLayout ll_content_view =  (LinearLayout)dialog.findViewById(R.id.ll_content_view);


			final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
			final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);

			final Animation slide_down_anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
			final Animation slide_up_anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);


			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Exit animations run first, and the dismiss is delayed 500 ms so they can
					// play before the dialog disappears.
					imageView.startAnimation(slide_down_exit);
					ll_content_view.startAnimation(slide_up_exit);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							dialog.dismiss();
						}
					},500);

				}
			});

			dialog.show();

			// Entry animations start only after show(), so the slide plays on views that are
			// already on screen.
			imageView.startAnimation(slide_down_anim);
			ll_content_view.startAnimation(slide_up_anim);


		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Rows come from arrayOfVisits by position, not from the list passed to the constructor. Build
	 * this adapter over arrayOfVisits itself, or its count and the indexed list can differ.
	 */
	public class VisitAdapter extends ArrayAdapter<Visit> {
		List list = new ArrayList();


		public VisitAdapter(Activity context, int resource, ArrayList<Visit> objects) {

			super(context, android.R.layout.simple_list_item_1, objects);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new row is inflated on every call and convertView is never reused. Each row always
			// gets a fresh holder.
			View item = mInflater.inflate(R.layout.visit_item, null);
			VisitViewHolder holder = new VisitViewHolder(item);
			item.setTag(holder);


			holder.populateFrom(arrayOfVisits.get(position), SMDashboardActivity.this);

			return item;


		}
	}

	/**
	 * Shows service requests with sr_item rows. It has the same arrayOfVisits indexing rule as
	 * VisitAdapter.
	 */
	public class SRVisitAdapter extends ArrayAdapter<Visit> {
		List list = new ArrayList();


		public SRVisitAdapter(Activity context, int resource, ArrayList<Visit> objects) {

			super(context, android.R.layout.simple_list_item_1, objects);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View item = mInflater.inflate(R.layout.sr_item, null);
			ServiceRequestHolder holder = new ServiceRequestHolder(item);
			item.setTag(holder);


			holder.populateFrom(arrayOfVisits.get(position), SMDashboardActivity.this);

			return item;


		}
	}
	/**
	 * Shows company protocol rows. It passes true to AddDocumentViewHolder, while DocumentAdapter
	 * passes false for the same holder.
	 */
	public class ProtocolAdapter extends ArrayAdapter<Visit> {
		List list = new ArrayList();


		public ProtocolAdapter(Activity context, int resource, ArrayList<Visit> objects) {

			super(context, android.R.layout.simple_list_item_1, objects);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View item = mInflater.inflate(R.layout.company_protocol_item, null);
			AddDocumentViewHolder holder = new AddDocumentViewHolder(item);
			item.setTag(holder);


			holder.populateFrom(arrayOfVisits.get(position), SMDashboardActivity.this,true);

			return item;


		}
	}
	/**
	 * Shows add-document rows over arrayOfVisits. The same shared-list indexing rule applies.
	 */
	public class DocumentAdapter extends ArrayAdapter<Visit> {
		List list = new ArrayList();


		public DocumentAdapter(Activity context, int resource, ArrayList<Visit> objects) {

			super(context, android.R.layout.simple_list_item_1, objects);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View item = mInflater.inflate(R.layout.add_document, null);
			AddDocumentViewHolder viewholder = new AddDocumentViewHolder(item);
			item.setTag(viewholder);


			viewholder.populateFrom(arrayOfVisits.get(position), SMDashboardActivity.this,false);

			return item;


		}
	}

	/**
	 * Parses xmlStr into a normalized DOM. Returns null on any parse or configuration failure, so
	 * callers must check for null.
	 */
	private static Document convertStringToDocument(String xmlStr) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Keep external entities out of parsed documents
		try {
			// If the parser rejects these features, the exception is ignored and parsing goes on
			// with its default entity handling.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// not every parser supports these features
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(xmlStr)));
			// Normalizing merges adjacent text nodes, so getNode sees an element's text as one
			// first child.
			doc.getDocumentElement().normalize();
			return doc;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Returns the value of the first child of the first tagName element under eElement, or "" if
	 * that element has no children. At least one tagName element must exist, because item(0) is
	 * dereferenced directly.
	 */
	private static String getNode(String tagName, Element eElement) {
		NodeList nlList = eElement.getElementsByTagName(tagName).item(0).getChildNodes();
		Node nValue = (Node) nlList.item(0);
		if (nValue != null)
			return nValue.getNodeValue();
		return "";
	}
	@Override
	public void onBackPressed() {
		// Back navigation never leaves this screen. It only shows the info popup.
		showbackbuttonmessage("Telemed: Back button is disabled");
	}
	/**
	 * Same dialog and animation sequence as showinfomessage, used for the back-button notice.
	 */
	private void showbackbuttonmessage(String e){

		try {
			final Dialog dialog = new Dialog(SMDashboardActivity.this, R.style.CustomAlertDialog);
			dialog.setContentView(R.layout.error_message_alert_new);
			final TextView okButton = (TextView)dialog.findViewById(R.id.tvpoperrorok);

			final TextView errormessage = (TextView)dialog.findViewById(R.id.tverrormessage);
			errormessage.setText(e);
			final TextView txtpoptittle =  (TextView)dialog.findViewById(R.id.txtPoptittle);
			txtpoptittle.setText("Info");
			final ImageView imageView =  (ImageView)dialog.findViewById(R.id.imgPopUp);
			imageView.setImageResource(R.drawable.pop_info_icon);
			final LinearLayout ll_content_view =  (LinearLayout)dialog.findViewById(R.id.ll_content_view);


			final Animation slide_down_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down_exit);
			final Animation slide_up_exit = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up_exit);

			final Animation slide_down_anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
			final Animation slide_up_anim = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);


			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					imageView.startAnimation(slide_down_exit);
					ll_content_view.startAnimation(slide_up_exit);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							dialog.dismiss();
						}
					},500);

				}
			});

			dialog.show();

			imageView.startAnimation(slide_down_anim);
			ll_content_view.startAnimation(slide_up_anim);


		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Applies drawer item menuItem. The id blocks are separate ifs, but the ids don't overlap, so
	 * at most one runs. An unknown id only resets the screen and closes the drawer. Always returns
	 * true.
	 */
	public boolean onNavigationItemSelected(int menuItem, String menuItemTitle) {
		// Handle navigation view item clicks here.
		int id = menuItem;

		// The list is emptied before any adapter is notified. Otherwise an adapter could be asked
		// for a position that no longer exists.
		arrayOfVisits.clear();
		if (visitAdapter != null) {
			visitAdapter.notifyDataSetChanged();
		}

		if (documentAdapter != null) {
			documentAdapter.notifyDataSetChanged();
		}
		if (protocolAdapter != null) {
			protocolAdapter.notifyDataSetChanged();
		}
		if (srVisitAdapter != null) {
			srVisitAdapter.notifyDataSetChanged();
		}
		// Every panel is hidden first, and each id block then shows only what it needs.
		ll_incomplete_data.setVisibility(View.GONE);
		ll_previous_details_layout.setVisibility(View.GONE);
		ll_complete_data.setVisibility(View.GONE);
		tvSignout.setVisibility(View.GONE);
		llnewpatient.setVisibility(View.GONE);
		no_patients_found.setVisibility(View.GONE);
		ll_search_company_popup.setVisibility(View.GONE);
		add_user_icon.setImageResource(R.drawable.add_user);
		try {
			// Default header and hint text. Menu ids 0 and 19 overwrite both, and 18 overwrites
			// the hint. On a JSONException the previous text stays.
			tv_firstname.setText(AppController.getInstance().manAll.getJSONObject("patient_search").getString("page_title_patient_search"));
			etpSearch.setHint(AppController.getInstance().manAll.getJSONObject("patient_search").getString("placeholder_text_patient"));
		} catch (JSONException e) {
			e.printStackTrace();
		}



		// The checkout row is keyed to the user kind: the "GSM" flag for "god" users and the "SM"
		// flag for everyone else. On a JSONException the row keeps its previous visibility.
		if (SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equals("god")) {
			try {
				if(AppController.getInstance().manAll.getJSONObject("check_out_option").getBoolean("GSM")){
					rl_checkout.setVisibility(View.VISIBLE);

				}else{
					rl_checkout.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				if(AppController.getInstance().manAll.getJSONObject("check_out_option").getBoolean("SM")){
					rl_checkout.setVisibility(View.VISIBLE);

				}else{
					rl_checkout.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}



		if (id == 0) {

			selected_menu = 0;
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardTypeSM(0);
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition(menuItemTitle);
			try {
				tv_firstname.setText(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("pateint_search_sub_heading"));
				etpSearch.setHint(AppController.getInstance().manAll.getJSONObject("sm_dashboard").getString("pateint_search_place_holder"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// A "god" user without a selected company only gets the company-change panel. No
			// visits load until a company is chosen.
			if (SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equals("god") && !SharedPrefManager.getInstance(SMDashboardActivity.this).getCompanySelected().equals(true)) {
				ll_company_change.setVisibility(View.VISIBLE);
			} else {
				setTitlePage(menuItemTitle);
				llnewpatient.setVisibility(View.VISIBLE);
				loadVisits("", "");
				if(SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equals("god")){
					ll_company_change.setVisibility(View.VISIBLE);
					llpatientSearch.setVisibility(View.VISIBLE);
					llTypeInfo.setVisibility(View.VISIBLE);
					ll_select_company_popup.setVisibility(View.GONE);
					tv_type_change.setText(SharedPrefManager.getInstance(SMDashboardActivity.this).gettypename());
					tv_company_change.setText(SharedPrefManager.getInstance(SMDashboardActivity.this).getcompnayname());
				}else{
					ll_company_change.setVisibility(View.GONE);
					llpatientSearch.setVisibility(View.VISIBLE);
					llTypeInfo.setVisibility(View.GONE);
				}

			}
		}
		// These ids share one list view. selected_menu and the stored dashboard type take the id
		// itself.
		if (id == 1 || id == 7|| id == 8|| id == 9|| id == 10 || id == 11 || id == 12|| id == 13) {

			selected_menu = id;
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardTypeSM(id);
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition(menuItemTitle);
			addDocumentsisSelected = true;
			setTitlePage(menuItemTitle);
			llnewpatient.setVisibility(View.INVISIBLE);
			loadVisits("", "");
			ll_select_company_popup.setVisibility(View.GONE);
			ll_search_company_popup.setVisibility(View.GONE);
			ll_company_change.setVisibility(View.GONE);
			llpatientSearch.setVisibility(View.VISIBLE);
			llTypeInfo.setVisibility(View.GONE);
		}


		// Unlike id 1, this block does not call loadVisits, so the list stays empty from the clear
		// above. It records the title in completed_visits_tittle.
		if (id == 2) {

			selected_menu = 2;
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardTypeSM(2);
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition(menuItemTitle);
			addDocumentsisSelected = true;
			completed_visits_tittle = menuItemTitle;
			setTitlePage(menuItemTitle);
			llnewpatient.setVisibility(View.INVISIBLE);
			ll_select_company_popup.setVisibility(View.GONE);
			ll_search_company_popup.setVisibility(View.GONE);
			ll_company_change.setVisibility(View.GONE);
			llpatientSearch.setVisibility(View.VISIBLE);
			llTypeInfo.setVisibility(View.GONE);
		}
		// Sign-out goes through tvSignout's own click handler. That handler must be set before
		// this menu is used.
		if (id == 4 || id == 14) {
			tvSignout.performClick();
		}
		if(id == 15) {
			gotoCreateServiceRequest();
		}
		// "god" users are sent to the service request dashboard. Other users get service requests
		// listed on this screen.
		if(id == 16 ){
			if(SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equalsIgnoreCase("god")) {
				gotoServiceRequestDashboard();
			}else{
				setTitlePage(menuItemTitle);
				selected_menu = 16;
				llpatientSearch.setVisibility(View.VISIBLE);
				llnewpatient.setVisibility(View.VISIBLE);
				ll_company_change.setVisibility(View.GONE);

				SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardTypeSM(16);
				SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition(menuItemTitle);
				getServiceRequests("","","");
			}
		}
		if (id == 17) {
			selected_menu = 17;
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardTypeSM(17);
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition(menuItemTitle);
			setTitlePage(menuItemTitle);
			addDocumentsisSelected = true;
			ll_select_company_popup.setVisibility(View.GONE);
			ll_company_change.setVisibility(View.GONE);
			llTypeInfo.setVisibility(View.GONE);
			if (ll_select_company_ok_btn.getVisibility() == View.VISIBLE) {
				ll_select_company_ok_btn.setVisibility(View.GONE);
			}
			add_user_icon.setImageResource(R.drawable.add_document);
			// The document list opens directly only on the first selection after launching with
			// "add_document_activity". Later selections fall through to the company search.
			if (getIntent().hasExtra("add_document_activity") && !showPopup) {
				showPopup = true;
				llnewpatient.setVisibility(View.VISIBLE);
				llpatientSearch.setVisibility(View.VISIBLE);
				getAddDocumentsList("");
			} else {
				setTitlePage("Select Company");
				ll_search_company_popup.setVisibility(View.VISIBLE);
				try {
					etSearchCompany.setText("");
					// Clearing the branch adapter drops branches from an earlier company search. A
					// failure here is printed and the panel is still shown.
					sc_branch.setAdapter(null);
				} catch (Exception es) {
					es.printStackTrace();
				}
				ll_sc_action_bar.setVisibility(View.GONE);
			}

		}
		if (id == 18) {
			if(SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equals("god")) {
				selected_menu = 18;
				SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardTypeSM(18);
				SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition(menuItemTitle);
				setTitlePage(menuItemTitle);
				addDocumentsisSelected = true;
				ll_select_company_popup.setVisibility(View.GONE);
				ll_company_change.setVisibility(View.GONE);
				llTypeInfo.setVisibility(View.GONE);
				if (ll_select_company_ok_btn.getVisibility() == View.VISIBLE) {
					ll_select_company_ok_btn.setVisibility(View.GONE);
				}
				try {
					etpSearch.setHint(AppController.getInstance().manAll.getJSONObject("patient_search").getString("futurueviit_place_holder_text"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This mirrors menu 17, keyed on "from_future_visits_dashboard". showPopup is
				// shared, so whichever of 17 or 18 runs first uses up the direct path.
				if (getIntent().hasExtra("from_future_visits_dashboard") && !showPopup) {
					showPopup = true;
					llpatientSearch.setVisibility(View.VISIBLE);
					llnewpatient.setVisibility(View.VISIBLE);
					populateVisitListViewFutureVisits("");
				} else {
					setTitlePage("Select Company");
					ll_search_company_popup.setVisibility(View.VISIBLE);
					try {
						etSearchCompany.setText("");
						sc_branch.setAdapter(null);
					} catch (Exception es) {
						es.printStackTrace();
					}
					ll_sc_action_bar.setVisibility(View.GONE);

				}
			}else{
				setTitlePage(menuItemTitle);
				selected_menu = 18;
				llpatientSearch.setVisibility(View.VISIBLE);
				llnewpatient.setVisibility(View.VISIBLE);
				try {
					etpSearch.setHint(AppController.getInstance().manAll.getJSONObject("patient_search").getString("futurueviit_place_holder_text"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ll_company_change.setVisibility(View.GONE);
				SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardTypeSM(18);
				SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition(menuItemTitle);

				populateVisitListViewFutureVisits("");
			}
		}
		if(id == 19){
			selected_menu = 19;
			setTitlePage(menuItemTitle);
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardTypeSM(19);
			SharedPrefManager.getInstance(SMDashboardActivity.this).storeDashBoardPosition(menuItemTitle);
			addDocumentsisSelected = true;
			ll_select_company_popup.setVisibility(View.GONE);
			ll_search_company_popup.setVisibility(View.GONE);
			ll_company_change.setVisibility(View.GONE);
			llTypeInfo.setVisibility(View.GONE);
			try {
				tv_firstname.setText(AppController.getInstance().manAll.getJSONObject("patient_search").getString("page_title_company_search"));
				etpSearch.setHint(AppController.getInstance().manAll.getJSONObject("patient_search").getString("placeholder_text"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			llnewpatient.setVisibility(View.VISIBLE);
			llpatientSearch.setVisibility(View.VISIBLE);
			// Protocol documents are requested with "0" as the starting argument.
			getCompanyProtocolDocumentsDashboardList("0");

		}
		// Only "god" users get this view. For others this id just leaves the reset screen and
		// closes the drawer, though temp_type is still set to "1".
		if(id == 48){
			selected_menu = 48;
			temp_type = "1";
			if(SharedPrefManager.getInstance(SMDashboardActivity.this).getgoduser().equals("god")) {
				setTitlePage(menuItemTitle);
			ll_select_company_popup.setVisibility(View.VISIBLE);
			ll_search_company_popup.setVisibility(View.VISIBLE);
			ll_company_change.setVisibility(View.VISIBLE);
			llTypeInfo.setVisibility(View.GONE);
			if (ll_select_company_ok_btn.getVisibility() == View.VISIBLE) {
				ll_select_company_ok_btn.setVisibility(View.GONE);
			}
				try {
					etSearchCompany.setText("");
					sc_branch.setAdapter(null);
				} catch (Exception es) {
					es.printStackTrace();
				}
				ll_sc_action_bar.setVisibility(View.GONE);

		}
		}



		// The drawer is closed for every id, including ids that start another screen or sign out.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(Gravity.START);
		return true;
	}




}
