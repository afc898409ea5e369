/*
 * A fragment that only inflates the deduction layout. It passes false so that the container, not
 * inflate, attaches the view.
 */
package com.renveno.salary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Deduction extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

			return inflater.inflate(R.layout.fragment_deduction, container, false);
		}
	}
