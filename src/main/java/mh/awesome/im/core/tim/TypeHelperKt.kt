package mh.awesome.im.core.tim
