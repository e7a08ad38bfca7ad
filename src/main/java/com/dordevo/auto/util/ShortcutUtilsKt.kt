package com.dordevo.auto.util
