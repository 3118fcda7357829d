/*
 * Checks the two fields on the device first, then calls the server's sign-in from the activity's
 * lifecycle coroutine scope while a progress dialog shows. A sign-in counts only when the result
 * is a Success whose response code is the string "200" and which carries a user. A network error,
 * another code or a missing user all give the same failure toast and leave the activity open for
 * another try.
 */
package com.pelreto.infiny

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.pelreto.infiny.codebase.InfinyRemoteAPI
import com.pelreto.infiny.codebase.Result
import com.pelreto.infiny.ui.auth.signup.InfinyUserManager
import com.pelreto.infiny.ui.signin.hideProgressDialog
import com.pelreto.infiny.ui.signin.showProgressDialog
import kotlinx.coroutines.launch

/**
 * Sign-in with e-mail and password; a signed-in user is stored and the activity finishes with
 * RESULT_OK.
 */
class AuthActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        val email = findViewById<EditText>(R.id.edittext_auth_email)
        val password = findViewById<EditText>(R.id.edittext_auth_password)
        findViewById<Button>(R.id.button_auth_sign_in).setOnClickListener {
            // A whitespace-only e-mail is rejected, but a password only has to be non-empty, so
            // one made of spaces still goes to the server.
            if (email.text.isBlank() || password.text.isEmpty()) {
                Toast.makeText(this, "Ingresa tu correo y tu contraseña", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            lifecycleScope.launch {
                showProgressDialog()
                // The e-mail is trimmed and the password is sent exactly as typed.
                val result = InfinyRemoteAPI.shared.signIn(email.text.toString().trim(), password.text.toString())
                // The dialog is hidden before the result is looked at, so it closes on success and
                // on failure alike.
                hideProgressDialog()
                val user = (result as? Result.Success)?.data?.takeIf { it.code == "200" }?.data
                if (user != null) {
                    // The user is stored before setResult and finish, so a caller that receives
                    // RESULT_OK can already read the stored user.
                    InfinyUserManager.set(this@AuthActivity, user)
                    setResult(RESULT_OK)
                    finish()
                } else {
                    Toast.makeText(this@AuthActivity, "No se pudo iniciar sesión", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
