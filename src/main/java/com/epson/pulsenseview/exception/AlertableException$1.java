package com.epson.pulsenseview.exception;
