/*
 * Shows a screen that asks the user to sign in, with a text button and an image button that both
 * open AuthActivity through the shared transition helper.
 */
package com.pelreto.infiny.ui.drawertabs.userrequired

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import com.pelreto.infiny.AuthActivity
import com.pelreto.infiny.R
import com.pelreto.infiny.startActivityDefaultTransition

class UserRequiredFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_required, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe calls mean that a layout lacking either button just leaves that button unwired
        // instead of crashing.
        view.findViewById<Button>(R.id.button_user_required_sign_in)?.setOnClickListener {
            navigateToSignIn()
        }
        view.findViewById<ImageButton>(R.id.imagebutton_user_required_sign_in)?.setOnClickListener {
            navigateToSignIn()
        }
    }

    private fun navigateToSignIn() {
        // activity is null once the fragment is detached, so a late tap is ignored.
        activity?.let {
            val intent = Intent(it, AuthActivity::class.java)
            startActivityDefaultTransition(it, intent, 1)
        }
    }
}
