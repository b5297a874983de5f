package com.epson.pulsenseview.application.WebAppUsersApp;

public class SetEmail {
}
