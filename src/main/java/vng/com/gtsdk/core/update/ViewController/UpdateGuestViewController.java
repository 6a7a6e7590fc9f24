/*
 * Builds a form of extra account details for a guest user from the shared ExtManager list, checks
 * the input, and posts it encrypted to the server. The constructor sorts that list by index and
 * adds one row per entry, choosing a date button, an autocomplete field or a filtered text box by
 * type. Text watchers and the date picker write each edit straight back into the entry's value.
 * The submit button shows the hub and calls submitData, which checks rows in order and stops at
 * the first failure; initData then builds an ExtInfo, and sendDataToServer signs and posts it.
 * Success and the cancel button both move on to the protect-guest form.
 */
package vng.com.gtsdk.core.update.ViewController;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.security.GeneralSecurityException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.GTLoginManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.CryptionUtil;
import vng.com.gtsdk.core.helper.ErrorCode;
import vng.com.gtsdk.core.helper.RegexInputFilter;
import vng.com.gtsdk.core.helper.RequestSigner;
import vng.com.gtsdk.core.helper.Utils;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.ExtInfo;
import vng.com.gtsdk.core.model.ExtManager;
import vng.com.gtsdk.core.network.Request;
import vng.com.gtsdk.core.network.RequestListener;

/**
 * Rows and the list share positions: table row i, the EditText id i + 1 and extInfoList.get(i) all
 * refer to the same entry once the list is sorted.
 */
public class UpdateGuestViewController extends ViewController implements View.OnClickListener {

	public LoginListener listener;
	/**
	 * Holds the same list object as ExtManager.shared.extInfo, so sorting it and editing values
	 * change the shared entries.
	 */
	private ArrayList<ExtManager.InfoExtObject> extInfoList;

	public UpdateGuestViewController(int layoutParam) {
		super(layoutParam);

		LinearLayout tableLayout = this.view.findViewById(R.id.table);
		extInfoList = ExtManager.shared.extInfo;
		if(extInfoList != null)
		{
			// Sorts ascending by index in place, and rows are added in that order; e.g. indexes 3,
			// 1, 2 become 1, 2, 3. Collections.sort is stable, so entries with equal index keep
			// their relative order.
			Collections.sort(extInfoList, new Comparator<ExtManager.InfoExtObject>() {
				public int compare(ExtManager.InfoExtObject s1, ExtManager.InfoExtObject s2) {
					if (s1.index < s2.index)
						return -1;
					else if (s1.index > s2.index)
						return 1;
					else
						return 0;
				}

			});

			for (int i = 0; i < extInfoList.size(); i++) {

				View view = Utils.createView(R.layout.gt_update_info_cell);
				view.setTag(i);

				final TextView lblTitle = view.findViewById(R.id.lblTitle);
				lblTitle.setText(extInfoList.get(i).text);

				TextView lblRequired = view.findViewById(R.id.lblRequired);
				if (extInfoList.get(i).isRequired) {
					lblRequired.setVisibility(View.VISIBLE);
				} else {
					lblRequired.setVisibility(View.GONE);
				}

				final EditText et = view.findViewById(R.id.txtInput);
				// The id is the row position plus one, so both text watchers find their entry with
				// getId() - 1; e.g. the third row gets id 3 and writes to extInfoList.get(2).
				et.setId(i + 1);
				
				switch (extInfoList.get(i).type.toLowerCase()) {
				case "dob":
				case "doi": {
					final RelativeLayout buttonLayout = view
							.findViewById(R.id.button_userinfo);
					RelativeLayout editTextLayout = view
							.findViewById(R.id.edittext_userinfo);
					// Date rows hide the text box and show a button instead; tapping the button
					// reaches onClick, which opens the date picker.
					editTextLayout.setVisibility(View.GONE);
					buttonLayout.setVisibility(View.VISIBLE);

					Button btnUserinfo = buttonLayout.findViewById(R.id.btnUserinfo);
					// The button id is the entry's index field, not the row position, because
					// onClick finds the entry by comparing the tapped id with index. onClick
					// ignores id 0, so an entry with index 0 gets no picker.
					btnUserinfo.setId(extInfoList.get(i).index);

					// A stored value of "0" or an empty value means no date has been set yet
					if ((!TextUtils.isEmpty(extInfoList.get(i).value) && (!extInfoList.get(i).value.equalsIgnoreCase("0")))) {
						// A stored value other than "0" must be a decimal number, or
						// Long.parseLong throws. It is kept as dd/MM/yyyy, as the picker writes it.
						extInfoList.get(i).value = Utils.getDate(Long.parseLong(extInfoList.get(i).value));
						// The button shows the converted date, so what is displayed and what is
						// stored are the same text.
						btnUserinfo.setText(extInfoList.get(i).value);
					}

					btnUserinfo.setOnClickListener(this);
					break;
				}

				case "address":
				case "poi": {
					final RelativeLayout autoCompleteLayout = view
							.findViewById(R.id.autocomplete_userinfo);
					RelativeLayout editTextLayout = view
							.findViewById(R.id.edittext_userinfo);
					editTextLayout.setVisibility(View.GONE);
					autoCompleteLayout.setVisibility(View.VISIBLE);
					AutoCompleteTextView autoCompleteTV = autoCompleteLayout
							.findViewById(R.id.autocomplete_country);
					autoCompleteTV
							.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_FULLSCREEN);
					// Allows only digits, letters, spaces and . / , -, the same set that
					// checkAddress tests at submit, with at most 256 characters.
					autoCompleteTV
							.setFilters(new InputFilter[] { new RegexInputFilter(
									"^[0-9\\p{L} ./,-]+$"), new InputFilter.LengthFilter(256) });
					autoCompleteTV.setText(extInfoList.get(i).value);
					// Suggestions come from the countries string array, but any typed text that
					// passes the filter is still accepted.
					String[] countries = Utils.getActivity()
							.getResources()
							.getStringArray(R.array.countries_array);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							Utils.getActivity(),
							R.layout.gt_text_custom_view, countries);
					autoCompleteTV.setAdapter(adapter);
					autoCompleteTV.setOnClickListener(this);
					autoCompleteTV.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
												  int before, int count) {
							if (s.toString().equals("")) {
							} else {
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,
													  int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							// Writes into the same entry that the row's hidden EditText would,
							// using that EditText's id to find the row position. The value is
							// stored trimmed.
							extInfoList.get(et.getId() - 1).value = s.toString().trim();
						}
					});
					break;
				}

				case "name": {
					// Only the length is capped here; the letters-and-spaces rule is applied by
					// checkName at submit.
					et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(256) });
					break;
				}

				case "id": {
					// Accepts only letters and digits, up to 24 characters; submitData also
					// requires at least 7.
					et.setFilters(new InputFilter[] {
							new RegexInputFilter("^[0-9\\p{L}]+$"),
							new InputFilter.LengthFilter(24) });
					break;
				}

				case "phone": {
					et.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN);
					// Uses a numeric keyboard and allows up to 24 characters; submitData requires
					// at least 8.
					et.setInputType(InputType.TYPE_CLASS_NUMBER);
					et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(24) });
					break;
				}
				}
				
				// Every row, whatever its type, keeps its entry's value in step with this box,
				// trimmed. Types with no case above, such as email, get a plain box with no
				// restrictions.
				et.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						extInfoList.get(et.getId() - 1).value = s.toString().trim();
					}
				});

				tableLayout.addView(view);
			}
		}
		Button btnSubmit = this.view.findViewById(R.id.btnOK);
		btnSubmit.setText(R.string.update);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The hub stays up until submitData fails a check or the request finishes; each of
				// those paths calls hideHud.
				GTSDK.shared.showHub();
				submitData();
			}
		});
		Button btnCancel = this.view.findViewById(R.id.btnCancel);
		btnCancel.setText(R.string.ignore);

		// Skipping is offered only when ExtManager allows bypass. Skipping leads to the same
		// protect-guest form as a successful update.
		if (ExtManager.shared.byPass) {
			btnCancel.setVisibility(View.VISIBLE);
		} else {
			btnCancel.setVisibility(View.GONE);
		}
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GTLoginManager.showProtectGuestForm(true);
			}
		});

		// Root Scroll View and Main Layout
		Display display = Utils.getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int height = 0;
		// Picks a fixed dp height for each density bucket and converts it to pixels. E.g.
		// DENSITY_HIGH has density 1.5, giving 160 * 1.5 = 240 px; an xhdpi screen (density 2.0)
		// falls to the default, giving 220 * 2.0 = 440 px.
		switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_HIGH:
				height = (int) (160 * metrics.density);
				break;

			case DisplayMetrics.DENSITY_LOW:
				height = (int) (40 * metrics.density);
				break;

			case DisplayMetrics.DENSITY_MEDIUM:
				height = (int) (80 * metrics.density);
				break;

			default:
				height = (int) (220 * metrics.density);
				break;
		}

		// Places the scroll view below the header; the scroll view and the main layout both get
		// the same computed height.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.header);

		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		ScrollView rootScrollView = this.view.findViewById(R.id.scrollview_content);
		rootScrollView.setLayoutParams(layoutParams);
		RelativeLayout mainLayout = this.view.findViewById(R.id.main_layout);
		mainLayout.setLayoutParams(mainLayoutParams);
	}

	/**
	 * Sets the screen title to the update-information string.
	 */
	@Override
	protected void setupLocalizable() {
		TextView lblTitle = this.view.findViewById(R.id.lblTitle);
		lblTitle.setText(R.string.updateInformation);
	}

	/**
	 * Walks the rows in sorted order and runs every check on a row before moving to the next, so
	 * only the first failure is shown. Empty optional rows skip the format checks. Dates are
	 * collected as epoch seconds in the device's default time zone and passed to initData.
	 */
	private void submitData() {
		long dateOfBirth = 0, ppDateOfIssue = 0;
		String checkError = "";
		String dobLabel = "";
		String doiLabel = "";
		for (int i = 0; i < extInfoList.size(); i++) {

			// check el bat buoc
			if (extInfoList.get(i).isRequired
					&& (TextUtils.isEmpty(extInfoList.get(i).value))) {
				Utils.showAlert(Utils.getString(
						R.string.enterRequiredInfoMessage, extInfoList.get(i).text.trim()));
				GTSDK.shared.hideHud();
				return;
			}
			// Utils.checkEmail returns a message to show, or null when the address passes.
			if (!TextUtils.isEmpty(extInfoList.get(i).value)
					&& extInfoList.get(i).type.equalsIgnoreCase("email")) {

				checkError = Utils
						.checkEmail(extInfoList.get(i).value);

				if (checkError != null) {
					Utils.showAlert(checkError);
					GTSDK.shared.hideHud();
					return;
				}
			}
			// Content is checked before length, so "12#" gets the special-character alert rather
			// than the minimum-length one.
			if (extInfoList.get(i).type.equalsIgnoreCase("id") && !TextUtils.isEmpty(extInfoList.get(i).value.trim())) {
				if (!checkCMND(extInfoList.get(i).value.trim())) {
					Utils.showAlert(Utils.getString(
							R.string.infoNotContainSpecialMessage, extInfoList.get(i).text.trim()));
					GTSDK.shared.hideHud();
					return;
				}
			}

			if (extInfoList.get(i).type.equalsIgnoreCase("id") && !TextUtils.isEmpty(extInfoList.get(i).value.trim())) {
				if (extInfoList.get(i).value.length() < 7) {
					Utils.showAlert(Utils.getString(
							R.string.infoMinLengthMessage, extInfoList.get(i).text.trim(),
							String.valueOf(7)));
					GTSDK.shared.hideHud();
					return;
				}
			}
			
			if (extInfoList.get(i).type.equalsIgnoreCase("phone") && !TextUtils.isEmpty(extInfoList.get(i).value.trim())) {
				if (extInfoList.get(i).value.length() < 8) {
					Utils.showAlert(Utils.getString(
							R.string.infoMinLengthMessage, extInfoList.get(i).text.trim(),
							String.valueOf(8)));
					GTSDK.shared.hideHud();
					return;
				}
			}

			if (extInfoList.get(i).type.equalsIgnoreCase("name") && !TextUtils.isEmpty(extInfoList.get(i).value.trim())) {
				if (!checkName(extInfoList.get(i).value.trim())) {
					Utils.showAlert(Utils.getString(
							R.string.infoNotContainSpecialMessage, extInfoList.get(i).text.trim()));
					GTSDK.shared.hideHud();
					return;
				}
			}
			// Address and poi rows share one character rule.
			if (extInfoList.get(i).type.trim().equalsIgnoreCase("address") && !TextUtils.isEmpty(extInfoList.get(i).value.trim())) {
				if (!checkAddress(extInfoList.get(i).value.trim())) {
					Utils.showAlert(Utils.getString(
							R.string.infoNotContainSpecialMessage, extInfoList.get(i).text.trim()));
					GTSDK.shared.hideHud();
					return;
				}
			}
			if (extInfoList.get(i).type.trim().equalsIgnoreCase("poi") && !TextUtils.isEmpty(extInfoList.get(i).value.trim())) {
				if (!checkAddress(extInfoList.get(i).value.trim())) {
					Utils.showAlert(Utils.getString(
							R.string.infoNotContainSpecialMessage, extInfoList.get(i).text.trim()));
					GTSDK.shared.hideHud();
					return;
				}
			}
			// A date is read from its value only when it contains "/", as dd/MM/yyyy. A required
			// date row without one fails with the required-info alert; any other date row without
			// one sends zero.
			if (extInfoList.get(i).type.equalsIgnoreCase("dob")) {
				dobLabel = extInfoList.get(i).text;
				if (!isDateValue(extInfoList.get(i).value) && extInfoList.get(i).isRequired) {

					Utils.showAlert(Utils.getString(
							R.string.enterRequiredInfoMessage, extInfoList.get(i).text.trim()));
					GTSDK.shared.hideHud();
					return;
				}
				if (isDateValue(extInfoList.get(i).value)) {
					Date d = null;
					DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					try {
						d = df.parse(extInfoList.get(i).value);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The result is midnight of that day in the default time zone, cut to whole
					// seconds.
					dateOfBirth = d.getTime() / 1000L;
				} else {
					dateOfBirth = 0L;
				}

			} else if (extInfoList.get(i).type.equalsIgnoreCase("doi")) {
				doiLabel = extInfoList.get(i).text;
				if (!isDateValue(extInfoList.get(i).value) && extInfoList.get(i).isRequired) {
					Utils.showAlert(Utils.getString(
							R.string.enterRequiredInfoMessage, extInfoList.get(i).text.trim()));
					GTSDK.shared.hideHud();
					return;
				}
				if (isDateValue(extInfoList.get(i).value)) {
					Date d = null;
					DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					try {
						d = df.parse(extInfoList.get(i).value);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					ppDateOfIssue = d.getTime() / 1000L;
				} else {
					ppDateOfIssue = 0L;
				}
			}

			// Runs after every row, so it fires as soon as both dates are known, whatever order
			// those rows come in. Equal dates fail as well: dob 10/05/1990 and doi 10/05/1990 give
			// the same seconds. The alert names the issue-date label first, then the birth label.
			if ((dateOfBirth >= ppDateOfIssue)
					&& dateOfBirth != 0L
					&& ppDateOfIssue != 0L) {
				Utils.showAlert(Utils.getString(
						R.string.infoMustbeAfterDay, doiLabel,
						dobLabel));
				GTSDK.shared.hideHud();
				return;
			}
		}

		// Reached only when every row has passed.
		ExtInfo extInfo = initData(dateOfBirth, ppDateOfIssue);
		sendDataToServer(extInfo.jsonStr());

	}

	/**
	 * Copies each row into the ExtInfo field for its type; if two rows share a type, the later one
	 * wins. Dates come from the parameters rather than from the row values, and rows of other
	 * types are not sent.
	 */
	private ExtInfo initData(long dateOfBirth, long ppDateOfIssue) {
		ExtInfo extInfo = new ExtInfo();
		for (int i = 0; i < extInfoList.size(); i++) {

			if (extInfoList.get(i).type.equalsIgnoreCase("name"))
				extInfo.name = extInfoList.get(i).value;
			if (extInfoList.get(i).type.equalsIgnoreCase("phone")) {
				extInfo.phone = extInfoList.get(i).value;
			}
			if (extInfoList.get(i).type.equalsIgnoreCase("id"))
				extInfo.ppID = extInfoList.get(i).value;
			if (extInfoList.get(i).type.equalsIgnoreCase("email"))
				extInfo.email = extInfoList.get(i).value;
			if (extInfoList.get(i).type.equalsIgnoreCase("dob"))
				extInfo.dateOfBirth = dateOfBirth;
			if (extInfoList.get(i).type.equalsIgnoreCase("doi"))
				extInfo.ppDateOfIssue = ppDateOfIssue;
			if (extInfoList.get(i).type.equalsIgnoreCase("address"))
				extInfo.address = extInfoList.get(i).value;
			if (extInfoList.get(i).type.equalsIgnoreCase("poi"))
				extInfo.ppPlaceOfIssue = extInfoList.get(i).value;

		}
		return extInfo;
	}

	/**
	 * Encrypts the JSON with the game's extInfoKey. If encryption throws, the exception is printed
	 * and an empty extInfo is posted.
	 */
	private void sendDataToServer(String extInfo) {
		String extInfoStr = "";
		try {
			extInfoStr = CryptionUtil.encrypt(GTSDK.shared.gameInfo.extInfoKey,
					extInfo);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		String timestamp = Utils.getTimeStamp();

		// A missing user or empty fields are sent as empty strings, so the signature and the
		// params still line up.
		String userId = "", sessionId = "";
		if (GTSDK.currentUserInfo() != null) {

			userId = (!TextUtils.isEmpty(GTSDK.currentUserInfo().userId)) ? GTSDK
					.currentUserInfo().userId : "";
			sessionId = (!TextUtils.isEmpty(GTSDK.currentUserInfo().sessionId)) ? GTSDK
					.currentUserInfo().sessionId : "";
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gameID", GTSDK.shared.gameInfo.gameID);
		params.put("userID", userId);
		params.put("sessionID", sessionId);
		params.put("extInfo", extInfoStr);
		params.put("timestamp", timestamp);
		// The signature covers gameID, userID, sessionID, extInfo and timestamp in this order,
		// using the exact values put in params. Changing one without the other breaks the match.
		params.put("sig", RequestSigner.sign(new String[] {GTSDK.shared.gameInfo.gameID,userId, sessionId, extInfoStr, timestamp } ));
		Request.post(Utils.getUserURL() + "/api/login/updateExtInfo",
				params, new RequestListener() {

					@Override
					public void success(JSONObject result) {
						try {

							// returnCode 1 means the details were stored. Any other code shows the
							// server's message and keeps the form open. A missing returnCode
							// throws JSONException, which shows the network error.
							if (result.getInt("returnCode") == 1) {
								GTLoginManager.showProtectGuestForm(true);

							} else {
								Utils.showAlert(result.optString("message"));
							}
							GTSDK.shared.hideHud();
						} catch (JSONException e1) {
							e1.printStackTrace();
							Utils.showAlert(ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage)));

							GTSDK.shared.hideHud();
						}

					}

					@Override
					public void fail(Error error) {
						Utils.showAlert(ErrorCode.NETWORK_ERROR_CODE.getErrorCodeWithPrefix(Utils.getString(R.string.networkErrorMessage)));

						GTSDK.shared.hideHud();
					}
				});

	}

	/**
	 * True only when a slash appears after the first character; e.g. "15/03/1990" has its slash at
	 * 2. A value never picked stays empty or "0", which gives false. Expects a non-null value.
	 */
	private boolean isDateValue(String date) {
		return date.indexOf("/") > 0;
	}

	/**
	 * Letters from any script and digits only, with no spaces.
	 */
	private boolean checkCMND(String value) {
		String pattern = "^[0-9\\p{L}]+$";
		if (Pattern.compile(pattern).matcher(value).matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Letters and spaces only; any digit fails.
	 */
	private boolean checkName(String value) {
		String pattern = "^[\\p{L} ]+$";
		if (Pattern.compile(pattern).matcher(value).matches()) {
			return true;
		} else {
			return false;
		}
	}

	private boolean checkAddress(String value) {
		String pattern = "^[0-9\\p{L} ./,-]+$";
		if (Pattern.compile(pattern).matcher(value).matches()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(final View v) {
		v.setFocusable(true);
		// Only nonzero ids are looked up. The tapped id is matched against each entry's index,
		// which the constructor assigned to the date buttons.
		if (v.getId() != 0) {
			for (int i = 0; i < extInfoList.size(); i++) {

				if (v.getId() == extInfoList.get(i).index) {
					final ExtManager.InfoExtObject entry = extInfoList.get(i);
					// Only entries of type long, doi or dob open the picker; a match of any other
					// type does nothing.
					if (extInfoList.get(i).type.equalsIgnoreCase("long")
							|| extInfoList.get(i).type.equalsIgnoreCase("doi")
							|| extInfoList.get(i).type.equalsIgnoreCase("dob")) {
						Calendar c = Calendar.getInstance();
						int currentDay = c.get(Calendar.DAY_OF_MONTH);
						int currentMonth = c.get(Calendar.MONTH);
						int currentYear = c.get(Calendar.YEAR);
						// The picker opens on today's date.
						DatePickerDialog pickerDialog = new DatePickerDialog(
								Utils.getActivity(),
								new DatePickerDialog.OnDateSetListener() {

									@Override
									public void onDateSet(DatePicker view,

														  int year, int monthOfYear,
														  int dayOfMonth) {
										Calendar newDate = Calendar.getInstance();
										newDate.set(year, monthOfYear, dayOfMonth);

										// findViewById on a view returns that view itself when its
										// own id matches, so this is the tapped button.
										Button btnUserinfo = v
												.findViewById(v.getId());
										SimpleDateFormat strDate = new SimpleDateFormat(
												"dd/MM/yyyy", Locale.US);
										btnUserinfo.setText(strDate.format(
												newDate.getTime()));
										// Stored as dd/MM/yyyy with the US locale, the form that
										// submitData's parser and isDateValue accept.
										entry.value = strDate
												.format(newDate.getTime());
									}
								}, currentYear, currentMonth, currentDay);
						pickerDialog.setTitle(extInfoList.get(i).text);
						// The latest selectable date is 24 hours before now, so today and later
						// cannot be picked.
						long max = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
						pickerDialog.getDatePicker().setMaxDate(max);
						pickerDialog.show();
					}
				}
			}
		}

	}

}
