package com.zalsatix.ui;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
