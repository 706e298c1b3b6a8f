/*
 * Runs a two-step phone activation. First the user types a masked mobile number, which is posted
 * to the activation-code endpoint, and the returned code is saved with the number in the
 * "notifyMessage" preferences. On a later start, a saved code makes the screen open at the
 * code-entry step. The activate button compares the typed code with the saved one. On a match it
 * sets the "active" flag and, based on GlobalData.settings, calls RegisterMobile, opens
 * MainActivity or calls loadCatData, while request failures move to networkError.
 */
package mtc.cloudy.hegin.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtc.cloudy.hegin.GlobalData;
import mtc.cloudy.hegin.MainActivity;
import mtc.cloudy.hegin.R;
import mtc.cloudy.hegin.helper.Alert;
import mtc.cloudy.hegin.helper.MaskTextWatcher;

import org.apache.http.Header;

public class activeMob extends RegistrationActivityFunctions {

    EditText mob;
    EditText code;
    Button rbtn;
    SharedPreferences preferences ;

    Button acbtn;
    /**
     * Static, so the code outlives this instance; it is filled either from the server response or
     * from preferences in onCreate, and the activate handler compares against whichever was set
     * last.
     */
    static  String codeString="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState );
		setContentView(R.layout.mob_activation);

        // Same preference file that networkError reads, so the "active" flag written here decides
        // whether that screen routes back to activation.
        preferences = getApplicationContext().getSharedPreferences("notifyMessage", getApplicationContext().MODE_PRIVATE);

        mob = (EditText)findViewById(R.id.mobeditText3);
        code = (EditText)findViewById(R.id.CodeeditText2);

        // The mask produces the spaced form that PhoneValidation requires; spaces are stripped
        // again before the number is sent or stored.
        mob.addTextChangedListener(new MaskTextWatcher("+### ### ### ###"));


		rbtn = (Button)findViewById(R.id.Rbutton);
		acbtn = (Button)findViewById(R.id.Activebutton);
        // A saved code means one was already requested, so the number step is hidden and only the
        // code field and activate button stay visible.
        String saved_code = preferences.getString("code", null);
		if (saved_code == null){
            code.setVisibility(View.GONE);
            acbtn.setVisibility(View.GONE);
		}else{
			rbtn.setVisibility(View.GONE);
            codeString = saved_code;
            mob.setVisibility(View.GONE);

		}
        rbtn.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View view) {

                // The regex needs the spaced layout, e.g. "+123 456 789 012" passes while
                // "+123456789012" fails.
                if (notEmpty(mob.getText().toString()) && PhoneValidation(mob.getText().toString())){


                    RequestParams params = new RequestParams();
                    params.put("rid", "95");
                    params.put("mob", mob.getText().toString().replace(" ", ""));
                    params.put("regid", "-1");
                    // Disabled so further taps during the request send nothing more.
                    rbtn.setEnabled(false);

                    AsyncHttpClient client = new AsyncHttpClient ();
                    client.post("http://api.example/api.asmx/GetActivtaionCode",  params, new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            GlobalData gb = new GlobalData();
                            String jsonCode = gb.getJson(response);
                            // Line breaks and spaces are removed so the activate handler can parse
                            // the code as an integer.
                            codeString = jsonCode.replace("\r", "").replace("\n", "").replace(" ", "");

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("code", codeString);
							editor.putString("mobile", mob.getText().toString().replace(" ",""));
                            // commit writes synchronously before the views switch, so reopening
                            // the screen starts at the code step.
                            editor.commit(); //apply changes

                            code.setVisibility(View.VISIBLE);
                            acbtn.setVisibility(View.VISIBLE);

                            rbtn.setVisibility(View.GONE);
                            mob.setVisibility(View.GONE);


                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {

                            Log.i("active - code " , String.valueOf(responseBody));
                            // Any failed request, whatever the status, sends the user to the retry
                            // screen.
                            startActivity(networkError.class);
                        }

                    });
                }else{
                    new Alert().ShowAlert("يجب إدخال رقم الجوال صحيح...",getActivity());

                }

			}
		});
		acbtn.setOnClickListener( new View.OnClickListener(){
				
				@Override
				public void onClick(View view) {

                    // The unequal defaults make a parse failure reject the code: if codeString is
                    // not numeric, sentCode stays -1 and typedCode 0. The comparison is numeric,
                    // so a typed "0123" matches a sent "123".
                    int sentCode=-1;
                    int typedCode=0;
                    try {
                        sentCode = Integer.parseInt(codeString.replace("\n", "").replace(" ", ""));
                        typedCode = Integer.parseInt(code.getText().toString());
                    }catch (Exception e){

                    }


                    if (sentCode==typedCode) {


                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("active", true);
                        editor.commit();

                        // True when any registration field or category option is enabled; when
                        // none is, there is nothing to ask, so RegisterMobile runs directly.
                        Boolean ar = (GlobalData.settings.fname || GlobalData.settings.lname || GlobalData.settings.mob || GlobalData.settings.identity || GlobalData.settings.email || GlobalData.settings.address || GlobalData.settings.bdate || GlobalData.settings.cat || GlobalData.settings.cat2 || GlobalData.settings.cat3 || GlobalData.settings.cat4 || GlobalData.settings.cat5 || GlobalData.settings.PullDownMenu_ch);
                        if (!ar) {

                            RegisterMobile();

                        }else{

                            // With fields enabled but categories off, go straight to MainActivity;
                            // with categories on, their data is loaded first.
                            if (!GlobalData.settings.cat)
                                startActivity(MainActivity.class);
                            else
                                loadCatData();

                        }


                    }else{

                        new Alert().ShowAlert(getString(R.string.codeerror),getActivity());
                    }
					
				}
			});
		
	}

    public boolean notEmpty(String aString) {
        return (aString != null && aString.length() > 0);
    }

    /**
     * Ten digits from the current month, day, hour, minute and second, so the same value can recur
     * in a later year.
     */
    private String getRandID()
    {
        SimpleDateFormat ft = new SimpleDateFormat("MMddHHmmss");
        return ft.format(new Date());
    }

    /**
     * Whole-string match: a plus sign, then four groups of three digits separated by single
     * spaces.
     */
    private Boolean PhoneValidation(String sPhoneNumber){
        Pattern pattern = Pattern.compile("[+]\\d{3} \\d{3} \\d{3} \\d{3}");
        Matcher matcher = pattern.matcher(sPhoneNumber);
        return matcher.matches();
    }

    /**
     * Only checks length and the leading plus after removing spaces and hyphens, e.g. "+123-456
     * 789 012" becomes "+123456789012", 13 characters, so true; the digits themselves are not
     * checked.
     */
    public  boolean CheckPhoneFormatted(String myPhone){
        myPhone = myPhone.replace(" ", "").replace("-","").trim();
        if(myPhone.length() != 13)
        {
            return false;
        }
        else if(!(myPhone.substring(0,1).contains("+")))
        {
            return false;
        }

        return true;
    }

    /**
     * Returns true without inflating a menu, so no items are shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

	
}
