package mh.awesome.log.upload
