package mh.awesome.upgrade
