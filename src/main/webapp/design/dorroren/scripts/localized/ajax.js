// Requests of the console pages to their own server: the answer goes to callback(req, level, id).

// file: the page with its query; it is posted as a form unless forceget is set
function sendRequest(file, callback, level, id, forceget) {
	var req = new XMLHttpRequest();
	file += (file.indexOf('?') == -1 ? '?' : '&') + 'rsrnd=' + new Date().getTime();
	var params = null;
	if (forceget) {
		req.open('GET', file, true);
	} else {
		var q = file.indexOf('?');
		params = file.substring(q + 1);
		req.open('POST', file.substring(0, q), true);
		req.setRequestHeader('Content-type', 'application/x-www-form-urlencoded');
	}
	req.onreadystatechange = function() {
		if (req.readyState == 4) callback(req, level, id);
	};
	req.send(params);
}

// puts the answer into the element id
function ajaxcompletionFinal(req, level, id) {
	document.getElementById(id).innerHTML = req.responseText;
}

// the list listId shows the entries the page finds for the text typed into inputId
function ajaxcompletionTyped(page, inputId, listId) {
	var file = page + '?ajax.response.completion=1&ajax.completion=' + encodeURIComponent(document.getElementById(inputId).value);
	sendRequest(file, ajaxcompletionFinal, '', listId);
	return true;
}

function trimString(s) {
	return s.replace(/^\s+|\s+$/g, '');
}
