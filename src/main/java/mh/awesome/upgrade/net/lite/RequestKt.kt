package mh.awesome.upgrade.net.lite
