/*
 * Watches pages loaded in WebViewClientActivity's WebView and reacts to the finished URL and page
 * title. Success and failure pages show a long, centered toast and finish the activity. A URL
 * carrying username= and password= is parsed into credentials, which are either returned to the
 * caller as the activity result or stored on the activity before logout. Payment result pages open
 * alert dialogs chosen by URL and title. SSL errors cancel the load, and link clicks go to
 * activity handlers or load in the same view.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.Gravity;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.belroto.meb.GlobalVariables;
import com.belroto.meb.WebViewClientActivity;

public final class ResultWebViewClient extends WebViewClient {
    /**
     * Target of every reaction below: toasts, finish, the result intent, the credential fields and
     * the alert dialogs.
     */
    private WebViewClientActivity activity;

    public ResultWebViewClient(final WebViewClientActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Branches are tested in order and only the first match runs. For example, a URL ending in
     * "-success" never reaches credential parsing, even if it contains username= and password=.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        String title = view.getTitle();
        String str = "receive title = " + title;
        GlobalVariables.noOpB();
        str = "server url = " + url;
        GlobalVariables.noOpB();

        if ("MAIN".equals("UNI") && url.contains("?success=true")) {
            // The message is picked by URL prefix; any other prefix keeps the generic text.
            String message = "Successful!";

            if (url.startsWith("https://secure.campus-store.example/e-book/ChangePass.php")) {
                message = "Changing Password is successful!";
            } else if (url.startsWith("https://secure.campus-store.example/e-book/EditProfile_app_ebook.php")) {
                message = "Profile updated.";
            } else if (url.startsWith("https://secure.campus-store.example/e-book/inc_sendpassword_app.asp")) {
                message = "Your request for password has been sent. Please check your e-mail.";
            }

            // Duration 1 is Toast.LENGTH_LONG. The gravity centers the toast, and the offsets are
            // half of its defaults.
            Toast toast = Toast.makeText(this.activity, message, 1);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                    toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            // The toast is shown before finish, so the message appears as the page closes.
            this.activity.finish();
        } else if ("MAIN".equals("UNI") && url.contains("?success=false")) {
            String message = "Unsuccessful!";
            if (url.startsWith("https://secure.campus-store.example/e-book/inc_sendpassword_app.asp")) {
                message = "Cannot found username. Please check your username.";
            }

            Toast toast = Toast.makeText(this.activity, message, 1);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                    toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            this.activity.finish();
        } else if (url.endsWith("-success")) {
            String message = "Successful!";

            // Only the change-password page is matched by prefix; the other two must equal the
            // whole URL, so any extra query text leaves the generic "Successful!".
            if (url.startsWith("https://www.reader-shop.example/store/member-change-password")) {
                message = "Changing Password is successful!";
            } else if (url.equals("https://www.reader-shop.example/store/member-edit-profile-success")) {
                message = "Profile updated.";
            } else if (url.equals("https://www.reader-shop.example/store/member-forgot-password-success")) {
                message = "Your request for password has been sent. Please check your e-mail.";
            }

            Toast toast = Toast.makeText(this.activity, message, 1);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                    toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            this.activity.finish();
        } else if (url.contains("username=") && url.contains("password=")) {
            // Credentials are passed back in the query of the login result page
            String username = "";
            // Both values stay empty when the URL has neither separator form, and that leads to
            // the empty-credentials branch below.
            String password = "";

            // The HTML-escaped separator "&amp;password=" is checked first, because a URL holding
            // it also contains "&password=" and would otherwise keep "amp;" at the end of the
            // username.
            if (url.contains("&amp;password=")) {
                // The offset 9 is the length of "username=" and 14 is the length of
                // "&amp;password=". The password runs to the end of the URL, so any later
                // parameters end up inside it.
                username += Uri.decode(url.substring(url.indexOf("username=") + 9, url.indexOf("&amp;password=")));
                password += Uri.decode(url.substring(url.indexOf("&amp;password=") + 14));
            } else if (url.contains("&password=")) {
                // The offset 10 is the length of "&password=". For example,
                // "...?username=jo%40x&password=p1" gives username "jo@x" and password "p1" after
                // Uri.decode.
                username += Uri.decode(url.substring(url.indexOf("username=") + 9, url.indexOf("&password=")));
                password += Uri.decode(url.substring(url.indexOf("&password=") + 10));
            }

            // With either value empty, the activity finishes without setResult being called here.
            if (username.equals("") || password.equals("")) {
                GlobalVariables.noOpE();
                String message = "Username: '" + username + "', Password: '" + password + "'";
                GlobalVariables.noOpC();
                this.activity.finish();
            } else {
                // The fields are assigned before logout() so that logout can read the new
                // credentials.
                if (this.activity.getIntent().getBooleanExtra("fromStore", false)) {
                    this.activity.username = username;
                    this.activity.password = password;
                    this.activity.logout();
                } else {
                    // The caller reads the credentials from the "username" and "password" extras.
                    // setResult must come before finish for the caller to receive RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                    this.activity.setResult(Activity.RESULT_OK, intent);
                    this.activity.finish();
                }
            }
        }
        else if (title != "" && title != null) {
            if ("MAIN".equals("UNI")) {
                if (url.contains("thanksession_success")) {
                    this.activity.showMainAlert("Success buy book",
                            "The book(s) was added to your shelf.  \u0e01\u0e32\u0e23\u0e0b\u0e37\u0e49\u0e2d\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e2a\u0e23\u0e47\u0e08\u0e2a\u0e34\u0e49\u0e19 \u0e23\u0e30\u0e1a\u0e1a\u0e44\u0e14\u0e49\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e25\u0e07\u0e43\u0e19\u0e0a\u0e31\u0e49\u0e19\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\u0e40\u0e23\u0e35\u0e22\u0e1a\u0e23\u0e49\u0e2d\u0e22\u0e41\u0e25\u0e49\u0e27");
                }
                else if (url.contains("thanksession_fail")) {
                    this.activity.showMainAlert("Error buy book",
                            "Your payment transaction was failure. \u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e0b\u0e37\u0e49\u0e2d\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e44\u0e14\u0e49\u0e40\u0e19\u0e37\u0e48\u0e2d\u0e07\u0e08\u0e32\u0e01\u0e40\u0e01\u0e34\u0e14\u0e02\u0e49\u0e2d\u0e1c\u0e34\u0e14\u0e1e\u0e25\u0e32\u0e14\u0e43\u0e19\u0e02\u0e31\u0e49\u0e19\u0e15\u0e2d\u0e19\u0e01\u0e32\u0e23\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19");
                }
            } else if (url.contains("www.ebooks-portal.example/paysbuy_response.php")) {
                // Payment status is read from substrings of the page title, checked in order:
                // success, pending, failure, error. A title matching none of them shows nothing.
                // Success and pending use showMainAlert; failure and error use showAlert.
                if (title.contains("success")) {
                    this.activity.showMainAlert("Success buy book",
                            "The book(s) was added to your shelf.  \u0e01\u0e32\u0e23\u0e0b\u0e37\u0e49\u0e2d\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e40\u0e2a\u0e23\u0e47\u0e08\u0e2a\u0e34\u0e49\u0e19 \u0e23\u0e30\u0e1a\u0e1a\u0e44\u0e14\u0e49\u0e40\u0e1e\u0e34\u0e48\u0e21\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e25\u0e07\u0e43\u0e19\u0e0a\u0e31\u0e49\u0e19\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\u0e40\u0e23\u0e35\u0e22\u0e1a\u0e23\u0e49\u0e2d\u0e22\u0e41\u0e25\u0e49\u0e27");
                }
                else if (title.contains("pending")) {
                    this.activity.showMainAlert("Success create transaction",
                            "    Please check your email and print the invoice to pay at counter service (7-11) \n\n    \u0e01\u0e23\u0e38\u0e13\u0e32\u0e15\u0e23\u0e27\u0e08\u0e2a\u0e2d\u0e1a\u0e2d\u0e35\u0e40\u0e21\u0e25\u0e02\u0e2d\u0e07\u0e17\u0e48\u0e32\u0e19\u0e41\u0e25\u0e30\u0e2a\u0e31\u0e48\u0e07\u0e1e\u0e34\u0e21\u0e1e\u0e4c\u0e43\u0e1a\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e0a\u0e33\u0e23\u0e30\u0e04\u0e48\u0e32\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e17\u0e35\u0e48\u0e40\u0e04\u0e32\u0e19\u0e4c\u0e40\u0e15\u0e2d\u0e23\u0e4c\u0e40\u0e0b\u0e2d\u0e23\u0e4c\u0e27\u0e34\u0e2a (7-11).");
                }
                else if (title.contains("failure")) {
                    this.activity.showAlert("Error buy book",
                            "Your payment transaction was failure. \u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e0b\u0e37\u0e49\u0e2d\u0e2b\u0e19\u0e31\u0e07\u0e2a\u0e37\u0e2d\u0e44\u0e14\u0e49\u0e40\u0e19\u0e37\u0e48\u0e2d\u0e07\u0e08\u0e32\u0e01\u0e40\u0e01\u0e34\u0e14\u0e02\u0e49\u0e2d\u0e1c\u0e34\u0e14\u0e1e\u0e25\u0e32\u0e14\u0e43\u0e19\u0e02\u0e31\u0e49\u0e19\u0e15\u0e2d\u0e19\u0e01\u0e32\u0e23\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19");
                }
                else if (title.contains("error")) {
                    this.activity.showAlert("Unknown error",
                            "An error occurred in the transaction. \u0e40\u0e01\u0e34\u0e14\u0e02\u0e49\u0e2d\u0e1c\u0e34\u0e14\u0e1e\u0e25\u0e32\u0e14\u0e23\u0e30\u0e2b\u0e27\u0e48\u0e32\u0e07\u0e01\u0e32\u0e23\u0e0a\u0e33\u0e23\u0e30\u0e40\u0e07\u0e34\u0e19");
                }
            }
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // A load error is only passed to GlobalVariables.noOpB(); the activity stays open.
        GlobalVariables.noOpB();
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel() stops the load on any SSL error, so a page with a certificate problem never
        // reaches onPageFinished.
        handler.cancel();
        GlobalVariables.noOpB();
    }

    /**
     * Returning true tells the WebView not to load the URL itself. The last branch loads it into
     * the same view by hand, which keeps navigation inside this WebView and this client.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean b;
        if ("UNI".equals("MAIN")) {
            b= this.activity.handlePageUrl(view, url);
        } else


        if ("SHOP".equals("MAIN")) {
            b= this.activity.handleNaiinUrl(view, url);
        } else {
            view.loadUrl(url);
            b= true;
        }

        return b;
    }
}
