/*
 * Creates Transition instances. Each reset increments a counter shared by all instances of this
 * builder, and withId appends its current value to the given id.
 */
package com.bravimex.robotmanager.playnet.builders;

import com.bravimex.robotmanager.net.Transition;
import com.bravimex.robotmanager.net.builders.TransitionBuilder;

public final class PlayTransitionBuilder implements TransitionBuilder {
	private static int TRANS_NUM=0;
	
	Transition trans;

	public PlayTransitionBuilder() {
		this.reset();
	}

	@Override
	public void reset() {
		// Because build calls reset, successive transitions from one builder get ids such as "t1"
		// and then "t2".
		TRANS_NUM++;
		this.trans = new Transition();
		
	}

	@Override
	public void withId(String Id) {
		this.trans.setId(Id+""+TRANS_NUM);
	}

	@Override
	public Transition build() {
		Transition aux = this.trans;
		this.reset();
		return aux;
	}


}
