/*
 * Shows the stored user's name and medium picture, and signs out through InfinyUserManager.
 */
package com.pelreto.infiny.ui

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelreto.infiny.BorderedCircleTransformation
import com.pelreto.infiny.R
import com.pelreto.infiny.ui.auth.signup.InfinyUserManager
import com.squareup.picasso.Picasso

/**
 * The signed-in user's name and picture; signing out forgets the user and finishes with
 * RESULT_OK.
 */
class UserProfileActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)
        // With nobody stored, user is null: the name view is cleared and the picture keeps its
        // layout default.
        val user = InfinyUserManager.get(this)
        findViewById<TextView>(R.id.textview_user_profile_name).text = user?.name
        val image = findViewById<ImageView>(R.id.imageview_user_profile)
        // Picasso is called only when a medium image URL exists; until it loads, the placeholder
        // shows inside the bordered circle.
        user?.images?.medium?.let {
            Picasso.get().load(it).placeholder(R.drawable.ic_infiny_profile_user)
                .transform(BorderedCircleTransformation(this)).into(image)
        }
        findViewById<Button>(R.id.button_user_profile_sign_out).setOnClickListener {
            // Passing null removes the stored user key instead of saving an empty one.
            InfinyUserManager.set(this, null)
            // RESULT_OK lets the caller tell a sign-out apart from the user simply going back.
            setResult(RESULT_OK)
            finish()
        }
    }
}
