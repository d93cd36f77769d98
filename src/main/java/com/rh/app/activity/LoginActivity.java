/*
 * Runs the login screen. It restores the last account, password and remember flag from
 * SettingsStore, lets the user pick one of the server_type entries, and on submit hands a
 * LoginRequest to LoginTask. An update JSON passed in the starting intent as "updateInfo" is
 * checked at creation and again before every login attempt; while it reports code 0, the update
 * dialog appears instead of a login. The static checking flag is set when a LoginTask starts, and
 * while it is true doLogin does nothing.
 */
package com.rh.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rh.app.adapter.RadioListAdapter;
import com.rh.app.base.AppConfig;
import com.rh.app.base.BaseActivity;
import com.rh.app.custom.DialogBuilder;
import com.rh.app.model.LoginRequest;
import com.rh.app.model.SelectableItem;
import com.rh.app.push.ConnectionManager;
import com.rh.app.push.LoginTask;
import com.rh.app.util.SettingsStore;
import com.rh.app.yuding.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    // flag of updating task
    public static boolean checking = false;

    /**
     * Pixel width of the default display, written in onCreate; being static, it holds the value
     * from the most recently created login screen.
     */
    public static int screenWidth;

    private TextView companyText, loginButton, registrationText, versionText;

    private EditText accountField, passwordField;

    private CheckBox rememberCheck;

    private InputMethodManager inputMethod;

    private SettingsStore settings;

    LoginMessageHandler loginHandler;

    /**
     * Points at the live login screen from onCreate until onDestroy; doLogin also uses it as the
     * Context for its toasts.
     */
    public static LoginActivity instance = null;

    private RadioListAdapter serverAdapter;

    /**
     * Raw list of SelectableItem, one per serverTypes entry in the same order; indexes 0 and 1 are
     * read directly, so server_type needs at least two entries.
     */
    List menuItems;

    TextView serverText;

    /**
     * Loaded from R.array.server_type in initViews; entry 1 stands for the real server and entry 0
     * for the other choice, as initServerSelect and doLogin compare against them.
     */
    private String[] serverTypes;

    Dialog serverDialog = null;
    
    /**
     * Built lazily the first time handleUpdateInfo finds an update and then reused, so later
     * update JSON with another URL or size still shows the first dialog's values.
     */
    Dialog updateDialog = null;
    
    ProgressDialog progressDialog = null;//更新下载的进度

    /**
     * Rebuilds menuItems with nothing selected, then marks and displays entry 1 when settings
     * report the real server, else entry 0; initViews must already have loaded serverTypes and
     * serverText.
     */
    private void initServerSelect() {

        menuItems = new ArrayList();
        for (String item : serverTypes) {
            SelectableItem s = new SelectableItem(item, false);
            menuItems.add(s);
        }

        if (settings.isRealServer()) {
            ((SelectableItem) menuItems.get(1)).setSelected(true);
            serverText.setText(serverTypes[1]);
        } else {
            ((SelectableItem) menuItems.get(0)).setSelected(true);
            serverText.setText(serverTypes[0]);
        }

        serverText.setOnClickListener(new ShowDialogClickListener(this));
    }

    /***
     * 弹出对话框，选择用户服务器地址
     */
    void showServerDialog(List items) {

        // Each call builds a new adapter, list and dialog from items and replaces serverDialog;
        // the dialog is created here but not shown.
        serverAdapter = new RadioListAdapter(this, items);
        ListView serverListView = new ListView(this);
        serverListView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        serverListView.setFadingEdgeLength(0);
        serverListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        serverListView.setAdapter(serverAdapter);

        serverDialog = new DialogBuilder(LoginActivity.this)
                .setTitle(R.string.choose_server_prompt)
                .setCustomView(serverListView)
                .setNegativeButton(R.string.cancel, new DismissClickListener(this))
                .create();

        // 设置不能点击对话框外部消失。
        serverDialog.setCanceledOnTouchOutside(false);
        // Item clicks go to ServerItemClickListener with the same items list that the adapter
        // displays.
        serverListView.setOnItemClickListener(new ServerItemClickListener(this, items));
    }

    /**
     * Must run before loadSavedLogin and initServerSelect, which write into these views and read
     * serverTypes.
     */
    private void initViews() {
        loginButton = (TextView) findViewById(R.id.loginBtn);
        rememberCheck = (CheckBox) findViewById(R.id.checkbox);

        accountField = (EditText) findViewById(R.id.account);
        passwordField = (EditText) findViewById(R.id.password);

        registrationText = (TextView) findViewById(R.id.registration);
        versionText = (TextView) findViewById(R.id.txtVersion);
        serverText = (TextView) findViewById(R.id.selectServer);

        serverTypes =  getResources().getStringArray(R.array.server_type);

        companyText = (TextView) findViewById(R.id.company);
        Typeface fc = Typeface.createFromAsset(this.getAssets(), "fonts/Droid_Sans_Fallback.ttf");
        companyText.setTypeface(fc);

        loginButton.setOnClickListener(this);
        registrationText.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        //加载配置文件
        AppConfig.init(this);
        // When MainActivity still holds a LoginRequest, the main screen is opened at once with
        // null login, notice and product data; this screen still finishes its own setup below.
        if (MainActivity.loginRequest != null) {
            Intent i = new Intent(this, MainActivity.class);
            Bundle data = new Bundle();
            data.putString(LoginActivity.this.getString(R.string.login_data), null);
            data.putString(LoginActivity.this.getString(R.string.notice_data), null);
            data.putString(LoginActivity.this.getString(R.string.product_data), null);
            i.putExtras(data);
            startActivity(i);
        }

        LoginActivity.instance = this;

        loginHandler = new LoginMessageHandler(this);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        settings = new SettingsStore(this);
        inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Order matters: views first, then saved values and the server chooser, then the update
        // check, which may show its dialog over the filled form.
        initViews();
        loadSavedLogin();

        // handle possible update info
        handleUpdateInfo(getIntent().getStringExtra("updateInfo"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on an empty area hides the soft keyboard whenever a view holds focus; the
        // account field's window token works for any field in this window.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                inputMethod.hideSoftInputFromWindow(
                        accountField.getWindowToken(), 0);
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static field no longer points at a destroyed activity.
        LoginActivity.instance = null;
        super.onDestroy();
    }

    /***
     * 根据升级更新客户端版本
     */
    private void showUpdateDialog(final String downloadUrl, final String savefileName, final int size) {

        // Builds the dialog without showing it; handleUpdateInfo calls show. Confirm hands the
        // URL, file name and expected size to UpdateConfirmListener.
        updateDialog = new DialogBuilder(this).setTitle("提示")
                .setMessage("您有新的版本需要升级!")
                .setPositiveButton("马上升级",
                        new UpdateConfirmListener(this, downloadUrl, savefileName, size))
                .setNegativeButton("取消",
                        new LoginDialogDismissListener(this)).create();

        // Key presses go to DialogKeyListener, and touches outside the dialog do not dismiss it.
        updateDialog.setOnKeyListener(new DialogKeyListener(this));
        updateDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // The login button records a "Login" event before trying to log in; registration opens
        // RegistrationActivity with request code 101.
        switch (v.getId()) {
        case R.id.loginBtn:
            logEvent("Login");
            doLogin();
            break;
        case R.id.registration:
            Intent i = new Intent(this, RegistrationActivity.class);
            startActivityForResult(i, 101);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 200 is acted on, whatever the requestCode; data must then carry the
        // username and password extras. The form is filled, the server is reset to entry 0, and a
        // login starts at once.
        if (resultCode == 200) {
            Bundle b = data.getExtras();
            accountField.setText(b.getString("username"));
            passwordField.setText(b.getString("password"));
            rememberCheck.setChecked(b.getBoolean("isCheck", true));

            ((SelectableItem) menuItems.get(0)).setSelected(true);
            ((SelectableItem) menuItems.get(1)).setSelected(false);
            serverText.setText(serverTypes[0]);
            doLogin();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // start checking
    private void startVersionCheck() {
        (new Thread(new VersionCheckRunnable(this))).start();
    }

    /**
     * Name and password are read in separate try blocks, so a failure on one does not skip the
     * other; a failure empties that field, and a null value leaves it as the layout set it.
     */
    private void loadSavedLogin() {
        try {
            String value = settings.getLastUserName();
            if (value != null) {
                accountField.setText(value);
            }
        } catch (Exception e) {
            accountField.setText("");
            e.printStackTrace();
        }

        try {
            String value = settings.getLastUserPassword();
            if (value != null) {
                passwordField.setText(value);
            }
        } catch (Exception e) {
            passwordField.setText("");
            e.printStackTrace();
        }
        if (settings.isRemember()) {
            rememberCheck.setChecked(true);
        } else {
            rememberCheck.setChecked(false);
        }

        try {
            // The version label is the package versionName followed by the edition suffix chosen
            // by AppConfig.isBasic.
            String mType = AppConfig.isBasic ? "   大众版" : "   企业版";
            versionText.setText("版本: "
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + mType);
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText("");
            e.printStackTrace();
        }

        // Runs last, once views, serverTypes and settings all exist.
        initServerSelect();
    }

    /**
     * Nothing happens while checking is true, or while the intent's updateInfo still reports an
     * update; in that case handleUpdateInfo has just shown the dialog.
     */
    private void doLogin() {
        // a pending update dialog takes precedence over logging in
        if (!checking && !handleUpdateInfo(getIntent().getStringExtra("updateInfo"))) {
            // This fixed account text together with an empty password starts a version check
            // instead of a login.
            if ("?????".equals(accountField.getText().toString().trim()) && "".equals(passwordField.getText().toString().trim())) {
                startVersionCheck();
            } else if (!"".equals(accountField.getText().toString().trim())) {//用户的名称不能为空
                if (!"".equals(passwordField.getText().toString().trim())) {//用户的密码不能为空
                    // Both fields are trimmed, so " bob " and "pw " are sent as "bob" and "pw".
                    LoginRequest loginRequest = new LoginRequest(accountField
                            .getText().toString().trim(), passwordField.getText().toString()
                            .trim());
                    // realServer is true only when the server label equals serverTypes[1].
                    MainActivity.realServer = serverText.getText().equals(serverTypes[1])
                            ? true
                            : false;
                    // Any existing push connection is dropped before the new login starts.
                    ConnectionManager.getInstance().disconnect();
                    settings.setRemember(rememberCheck.isChecked());
                    // Set before the task starts, so a second tap cannot start another login.
                    checking = true;
                    new LoginTask(this, loginRequest).execute();
                } else {
                    Toast.makeText(instance, R.string.password_notnull, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(instance, R.string.username_notnull, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when str parses as JSON with code 0 and also has downloadUrl and size;
     * null input, another code or any parse error returns false, and the error is printed. The
     * string is parsed again for each field read.
     */
    final boolean handleUpdateInfo(String str) {

        boolean isDownload = false;

        try {
            if (str != null && (new JSONObject(str)).getInt("code") == 0) {

                String downloadUrl = (new JSONObject(str)).getString("downloadUrl");
                String merchant = AppConfig.merchant;

                // The download is saved under the merchant name; a merchant value of shop gives
                // shop.apk.
                String savefileName = merchant + ".apk";
                int size = (new JSONObject(str)).getInt("size");

                if (updateDialog == null) {
                   showUpdateDialog(downloadUrl, savefileName, size);
                }
                // Shown on every call that finds an update, including each login attempt.
                updateDialog.show();

                isDownload = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isDownload;
    }

    /***
     *安装Apk客户端
     */
    final void installApk(String savefileName) {
        // Opens the package installer on savefileName in the app's files directory through a
        // content URI from the FileProvider whose authority is the package name plus
        // ".fileprovider". Read permission is granted to the installer, and the login screen then
        // finishes.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(getFilesDir(), savefileName)),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        LoginActivity.this.finish();
    }
}
