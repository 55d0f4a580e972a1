/*
 * Starts the app's activity by publishing itself as MobileActivity.me before base setup, then
 * starts the chat library with a skill.
 */
package com.cydetia.monitoringcenter;

import android.os.Bundle;

import com.liveperson.mobile.android.LivePerson;
import com.fenbedor.mobile.MobileActivity;

public class Main extends MobileActivity  {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		me = this;
		
		super.onCreate(savedInstanceState);
        
		LivePerson.init(this);
		LivePerson.setSkill("Mobile_Skill");
	}
}
