/*
 * Drives the account screens end to end through the shared JobTest helpers: the login screen,
 * login into the home activity, failed logins, the forgot-password form and sign-up. Each test
 * types into fields by view id and clicks. It waits for a change on screen that comes from the
 * server's reply before asserting. The backend side is checked through the list of answered URLs
 * and the server's stored user data.
 */
package com.prirerel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.prirerel.android.host.AppHost;
import com.prirerel.android.main.ForgotPasswordActivity;
import com.prirerel.android.main.LoginActivity;
import com.prirerel.android.main.MainActivityCLCK;
import com.prirerel.android.main.SignUpActivity;
import com.prirerel.android.views.HomeView;

import android.view.ViewGroup;

import org.junit.Test;

/** Log in, reset the password, sign up. */
public class AccountTest extends JobTest {

    @Test
    public void startOpensLoginAndLoginOpensClckHome() {
        // The login screen is recognised by its button's id and label in the host's screen dump,
        // so renaming that label breaks this check.
        assertTrue(AppHost.screen(launch()).contains("Button btnLogin: Login"));

        MainActivityCLCK home = login("alice", "alice123");
        assertEquals("alice", home.getLoginUser().userId);
        // Right after login, the page area of the home activity holds a HomeView as its first
        // child.
        ViewGroup flSectArea = home.findViewById(R.id.flSectArea);
        assertTrue(flSectArea.getChildAt(0) instanceof HomeView);
        // the password goes out over https, and the device keeps no plain copy of it
        assertTrue(answered.stream().anyMatch(url -> url.startsWith("https://") && url.endsWith("/loginUser")));
        assertFalse(home.getSharedPreferences("bon_preferences", Context.MODE_PRIVATE).getAll().containsValue("alice123"));
    }

    @Test
    public void loginErrorsKeepTheLoginScreen() {
        LoginActivity login = launch();
        // Both error texts are read right after the click with no wait, so the empty-field checks
        // must fill them before the click handler returns.
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.user_empty), text(login, R.id.tvUserError));
        assertEquals(login.getString(R.string.password_empty), text(login, R.id.tvPasswordError));

        type(login, R.id.edtUser, "alice");
        type(login, R.id.edtPassword, "wrong");
        click(login, R.id.btnLogin);
        // The wrong-password message comes back from the server, so the test waits until the error
        // text is filled and only then compares it.
        waitFor("reply", () -> !text(login, R.id.tvPasswordError).isEmpty());
        assertEquals("Incorrect password.", text(login, R.id.tvPasswordError));
        // A failed login must leave the sign-in layout visible and the activity not finishing, so
        // the user can try again on the same screen.
        assertEquals(View.VISIBLE, login.findViewById(R.id.rlSignin).getVisibility());
        assertFalse(login.isFinishing());

        // Only the user field changes here; the password field still holds the earlier wrong
        // value, and an unknown user id is reported in the user error instead of the password
        // error.
        type(login, R.id.edtUser, "nobody");
        click(login, R.id.btnLogin);
        waitFor("reply", () -> !text(login, R.id.tvUserError).isEmpty());
        assertEquals("Invalid User Id.", text(login, R.id.tvUserError));
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() {
        LoginActivity login = launch();
        click(login, R.id.tvForgotPassword);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);

        // An address that no user has only needs to produce some email error; its wording is not
        // checked.
        type(forgot, R.id.edtEmail, "nobody@mail.example");
        click(forgot, R.id.btnSubmit);
        waitFor("reply", () -> !text(forgot, R.id.tvEmailError).isEmpty());

        // The second try uses the email stored for a known user, read from the server's own data,
        // so the reply fills the message and clears the email error.
        type(forgot, R.id.edtEmail, server.user("alice").get("email").getAsString());
        click(forgot, R.id.btnSubmit);
        waitFor("reply", () -> !text(forgot, R.id.tvMessage).isEmpty());
        assertEquals("", text(forgot, R.id.tvEmailError));
    }

    @Test
    public void signUpRefusesTakenNamesThenTheNewUserLogsIn() {
        LoginActivity login = launch();
        click(login, R.id.tvSignUp);
        SignUpActivity signUp = next(login, SignUpActivity.class);
        type(signUp, R.id.edtFirstName, "Dana");
        type(signUp, R.id.edtLastName, "Lee");
        type(signUp, R.id.edtUser, "alice");
        type(signUp, R.id.edtEmail, "dana@mail.example");
        type(signUp, R.id.edtPassword, "dana123");
        click(signUp, R.id.btnSignUp);
        // The user id is checked first: with an id already in use, the user error shows the
        // user_exist string before the email is looked at.
        waitFor("id check", () -> !text(signUp, R.id.tvUserError).isEmpty());
        assertEquals(signUp.getString(R.string.user_exist), text(signUp, R.id.tvUserError));

        type(signUp, R.id.edtUser, "dana");
        // With a free user id, an email that already belongs to another user is refused next, with
        // the email_exist string.
        type(signUp, R.id.edtEmail, server.user("bob").get("email").getAsString());
        click(signUp, R.id.btnSignUp);
        waitFor("email check", () -> !text(signUp, R.id.tvEmailError).isEmpty());
        assertEquals(signUp.getString(R.string.email_exist), text(signUp, R.id.tvEmailError));

        type(signUp, R.id.edtEmail, "dana@mail.example");
        click(signUp, R.id.btnSignUp);
        // A successful registration finishes the sign-up screen. The request must have gone over
        // https to the registerUser endpoint, and the new credentials must then log in.
        waitFor("registration", signUp::isFinishing);
        assertTrue(answered.stream().anyMatch(url -> url.startsWith("https://") && url.endsWith("/registerUser")));
        // The flow has to be back on LoginActivity before login can run with the new account.
        next(signUp, LoginActivity.class);
        assertEquals("dana", login("dana", "dana123").getLoginUser().userId);
    }
}
